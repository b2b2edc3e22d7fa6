/*
 * Opens the premium purchase screen when at least one premium package is available, otherwise
 * shows a long error toast. Exceptions are ignored, so a failure shows nothing.
 */
package app.playbar;

import android.content.Intent;
import android.widget.Toast;

import com.bratebex.listen.controller.activity.PremiumActivity;
import com.bratebex.listen.model.RevenueCatManager;
import com.bauermedia.downtownradio.R;

public final class PremiumOpenTask implements Runnable {
    public final PlayerActivity activity;

    public PremiumOpenTask(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            int count = RevenueCatManager.getInstance().countPremiumPackages();
            if(count > 0) {
                Intent intent = new Intent(activity.hostActivity, PremiumActivity.class);
                activity.startActivity(intent);
                // The transition is set right after startActivity so that it applies to this
                // launch.
                activity.overridePendingTransition(R.anim.transition_slide_up, R.anim.transition_nothing);
            } else {
                // A count of zero or less shows the localized "rc_purchase_error" text with
                // #ERROR_CODE# replaced by "No packages".
                Toast
                        .makeText(
                                activity.hostActivity,
                                activity.listenApp.getLocalizedString("rc_purchase_error").replace("#ERROR_CODE#", "No packages"),
                                Toast.LENGTH_LONG)
                        .show();
            }
        } catch (Exception ignored) { }
    }
}
