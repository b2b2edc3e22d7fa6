package n9;

import com.renvolia.framework.player.StreamingPlayerBinder;

/**
 * Lowers the live-stream volume, as when another sound asks to be heard over it.
 */
public final class o_2 implements Runnable {
    public static final float DUCK_VOLUME = 0.2f;

    public final StreamingPlayerBinder binder;
    public final int kind;

    public o_2(final StreamingPlayerBinder binder, final int kind) {
        this.binder = binder;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (binder.exoPlayer != null) {
            binder.exoPlayer.setVolume(DUCK_VOLUME);
        }
    }
}
