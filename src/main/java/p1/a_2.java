package p1;

import com.renvolia.framework.player.StreamingPlayerBinder;

/**
 * Releases the live-stream player.
 */
public final class a_2 implements Runnable {
    public final StreamingPlayerBinder binder;
    public final int kind;

    public a_2(final StreamingPlayerBinder binder, final int kind) {
        this.binder = binder;
        this.kind = kind;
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
