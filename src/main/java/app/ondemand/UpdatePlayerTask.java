/*
 * Reads the player's current timeline and runs ProgressUpdateTask with it inline. Nothing happens
 * when there is no player.
 */
package app.ondemand;

import com.google.android.exoplayer2.Timeline;
import com.renvolia.framework.player.StreamingPlayerBinder;

/**
 * Reports the live stream's progress for the player's current timeline.
 */
public final class UpdatePlayerTask implements Runnable {
    public final StreamingPlayerBinder binder;

    public UpdatePlayerTask(final StreamingPlayerBinder binder) {
        this.binder = binder;
    }

    @Override
    public void run() {
        if (binder.exoPlayer != null) {
            final Timeline timeline = binder.exoPlayer.getCurrentTimeline();
            // An empty timeline has no window to report progress against, so it is skipped.
            if (!timeline.isEmpty()) {
                new ProgressUpdateTask(binder, timeline).run();
            }
        }
    }
}
