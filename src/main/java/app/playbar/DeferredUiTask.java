/*
 * Runs one deferred UI step picked by kind, casting target to the type that kind expects; a wrong
 * pairing throws ClassCastException.
 */
package app.playbar;

import android.view.View;

import com.bratebex.listen.controller.activity.MainActivity;
import com.bauermedia.downtownradio.R;
import com.google.android.exoplayer2.ui.shrunk.DefaultTimeBar;

import app.playback.actions.PlaybackActions;

public final class DeferredUiTask implements Runnable {
    public final int kind;
    public final Object target;

    public DeferredUiTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Kind 0, posted by AccountPrivacyClickListener, hides each panel whose flag is set;
            // the flags themselves are left unchanged here.
            case 0 : {
                MainActivity activity = (MainActivity) this.target;
                if(activity.playBarInfoShown) {
                    activity.findViewById(R.id.lytPlayBarInfo).setVisibility(View.GONE);
                }

                if(activity.gdprConsentShown) {
                    activity.findViewById(R.id.lytGdprConsent).setVisibility(View.GONE);
                }
            } break;
            // Kind 1 stops the controller held by a PlaybackActions target.
            case 1 : {
                ((PlaybackActions) this.target).controller.stop();
            } break;
            case 2 : {
                com.google.android.exoplayer2.source.rtsp.f_2.b((com.google.android.exoplayer2.source.rtsp.f_2) this.target);
            } break;
            // Any other kind calls f with false on a DefaultTimeBar target.
            default : {
                DefaultTimeBar timeBar = (DefaultTimeBar) this.target;
                int timeBarW0 = DefaultTimeBar.w0;
                timeBar.f(false);
            } break;
        }
    }
}
