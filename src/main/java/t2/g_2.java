package t2;

import com.renvolia.framework.player.StreamingPlayerBinder;

/**
 * Stops the live-stream player.
 */
public final class g_2 implements Runnable {
    public final StreamingPlayerBinder binder;
    public final int kind;

    public g_2(final StreamingPlayerBinder binder, final int kind) {
        this.binder = binder;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (binder.exoPlayer != null) {
            binder.exoPlayer.stop();
        }
    }
}
