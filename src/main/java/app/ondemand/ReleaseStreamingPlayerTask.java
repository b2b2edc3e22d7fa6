/*
 * Detaches the binder, releases the player and nulls binder.exoPlayer, after which the stop,
 * volume and update tasks do nothing. A second run is a no-op.
 */
package app.ondemand;

import com.renvolia.framework.player.StreamingPlayerBinder;

/**
 * Releases the live-stream player.
 */
public final class ReleaseStreamingPlayerTask implements Runnable {
    public final StreamingPlayerBinder binder;

    public ReleaseStreamingPlayerTask(final StreamingPlayerBinder binder) {
        this.binder = binder;
    }

    @Override
    public void run() {
        if (binder.exoPlayer != null) {
            binder.exoPlayer.removeListener(binder);
            binder.exoPlayer.release();
            binder.exoPlayer = null;
        }
    }
}
