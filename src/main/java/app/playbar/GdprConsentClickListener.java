/*
 * Records consent when the consent view is clicked, then moves on to the cast intro check.
 */
package app.playbar;

import android.view.View;
import android.widget.LinearLayout;

import com.bratebex.listen.controller.activity.MainActivity;

public final class GdprConsentClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final LinearLayout consentView;

    public GdprConsentClickListener(MainActivity activity, LinearLayout consentView) {
        this.activity = activity;
        this.consentView = consentView;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        LinearLayout consentView = this.consentView;
        // The flag is cleared before hiding, so a later DeferredUiTask kind 0 leaves the consent
        // layout alone; the "gdprConsent" value is written and committed before checkCastIntro
        // runs.
        activity.gdprConsentShown = false;
        activity.hideGdprConsent(consentView);
        activity.storage.settings.putBoolean("gdprConsent", true);
        activity.storage.settings.commit();
        activity.checkCastIntro(true);
    }
}
