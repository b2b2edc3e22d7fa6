package app.playbar;

import android.view.View;

import com.bratebex.listen.controller.activity.MainActivity;
import com.bauermedia.downtownradio.R;

public final class DeferredUiTask implements Runnable {
    public final int kind;
    public final Object target;

    public DeferredUiTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Kind 0 is the only kind the app posts; its target is a MainActivity.
        switch (this.kind) {
            case 0 : {
                MainActivity activity = (MainActivity) this.target;
                // Only panels flagged as shown are hidden; the flags themselves are left
                // unchanged.
                if(activity.playBarInfoShown) {
                    activity.findViewById(R.id.lytPlayBarInfo).setVisibility(View.GONE);
                }

                if(activity.gdprConsentShown) {
                    activity.findViewById(R.id.lytGdprConsent).setVisibility(View.GONE);
                }
            } break;
        }
    }
}
