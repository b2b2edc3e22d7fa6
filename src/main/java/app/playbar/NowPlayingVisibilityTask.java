/*
 * Updates the live-related views on the now playing screen.
 */
package app.playbar;

import android.view.View;

import com.bratebex.listen.controller.activity.NowPlayingActivity;
import com.bratebex.listen.model.StationManager;
import com.bauermedia.downtownradio.R;

public final class NowPlayingVisibilityTask implements Runnable {
    public final NowPlayingActivity activity;
    public final boolean isLive;

    public NowPlayingVisibilityTask(NowPlayingActivity activity, boolean isLive) {
        this.activity = activity;
        this.isLive = isLive;
    }

    @Override
    public final void run() {
        try {
            // The live button follows StationManager's current live state, while both badges
            // follow the isLive value fixed at construction, so the two can disagree.
            boolean isNotLive = !StationManager.getInstance().isLive();
            activity.rootView.findViewById(R.id.btnRadioLive1).setVisibility(isNotLive ? View.VISIBLE : View.GONE);
            activity.liveBadge.setVisibility(isLive ? View.VISIBLE : View.GONE);
            activity.pendingBadge.setVisibility(isLive ? View.VISIBLE : View.GONE);
        } catch (Exception ignored) { }
    }
}
