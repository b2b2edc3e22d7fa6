/*
 * Sets the stream player's volume to DUCK_VOLUME. Nothing happens while binder.exoPlayer is null,
 * either before creation or after release.
 */
package app.ondemand;

import com.renvolia.framework.player.StreamingPlayerBinder;

/**
 * Lowers the live-stream volume, as when another sound asks to be heard over it.
 */
public final class LowerVolumeTask implements Runnable {
    /**
     * On ExoPlayer's 0 to 1 volume scale this is one fifth of full.
     */
    public static final float DUCK_VOLUME = 0.2f;

    public final StreamingPlayerBinder binder;

    public LowerVolumeTask(final StreamingPlayerBinder binder) {
        this.binder = binder;
    }

    @Override
    public void run() {
        if (binder.exoPlayer != null) {
            binder.exoPlayer.setVolume(DUCK_VOLUME);
        }
    }
}
