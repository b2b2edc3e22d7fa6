package t2;

import com.google.android.exoplayer2.Timeline;
import com.renvolia.framework.player.StreamingPlayerBinder;

import app.ondemand.ProgressUpdateTask;

/**
 * Reports the live stream's progress for the player's current timeline.
 */
public final class b_2 implements Runnable {
    public final StreamingPlayerBinder binder;
    public final int kind;

    public b_2(final StreamingPlayerBinder binder, final int kind) {
        this.binder = binder;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (binder.exoPlayer != null) {
            final Timeline timeline = binder.exoPlayer.getCurrentTimeline();
            if (!timeline.isEmpty()) {
                new ProgressUpdateTask(binder, timeline).run();
            }
        }
    }
}
