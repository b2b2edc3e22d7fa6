/*
 * Calls stop, which, unlike release, keeps binder.exoPlayer in place so it can be prepared again.
 * With no player it does nothing.
 */
package app.ondemand;

import com.renvolia.framework.player.StreamingPlayerBinder;

/**
 * Stops the live-stream player.
 */
public final class StopStreamingPlayerTask implements Runnable {
    public final StreamingPlayerBinder binder;

    public StopStreamingPlayerTask(final StreamingPlayerBinder binder) {
        this.binder = binder;
    }

    @Override
    public void run() {
        if (binder.exoPlayer != null) {
            binder.exoPlayer.stop();
        }
    }
}
