/*
 * Shows or hides the skip buttons and their premium layouts on the now playing screen.
 */
package app.playbar;

import android.view.View;

import com.bratebex.listen.controller.activity.NowPlayingActivity;
import com.bratebex.listen.model.StationManager;
import com.bauermedia.downtownradio.R;

public final class SkipButtonVisibilityTask implements Runnable {
    public final NowPlayingActivity activity;
    public final boolean visible;

    public SkipButtonVisibilityTask(NowPlayingActivity activity, boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    @Override
    public final void run() {
        View rootView = this.activity.rootView;
        if(rootView != null) {
            // Each view is shown only when visible is true and its flag is on. The HLS DVR flag
            // governs btnRadioSkip and lytRadioPremium, and the RCS flag governs btnSkip and
            // lytPremium. A null root view skips every update.
            rootView.findViewById(R.id.btnRadioSkip).setVisibility(StationManager.getInstance().isHlsDvrSkipEnabled() && visible ? View.VISIBLE : View.GONE);
            activity.rootView.findViewById(R.id.lytRadioPremium).setVisibility(StationManager.getInstance().isHlsDvrSkipEnabled() && visible ? View.VISIBLE : View.GONE);
            activity.rootView.findViewById(R.id.btnSkip).setVisibility(StationManager.getInstance().isRcsSkipEnabled() && visible ? View.VISIBLE : View.GONE);
            activity.rootView.findViewById(R.id.lytPremium).setVisibility(StationManager.getInstance().isRcsSkipEnabled() && visible ? View.VISIBLE : View.GONE);
        }
    }
}
