package app.ondemand;

import android.media.MediaPlayer;

import util.LogUtils;

/**
 * Resets, then releases, a MediaPlayer on its own thread. release still runs when reset throws.
 */
public final class MediaPlayerReleaser extends Thread {
    public final MediaPlayer player;

    public MediaPlayerReleaser(final MediaPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        try {
            player.reset();
        } catch (final Exception e) {
            androidx.appcompat.widget.n_2.c(e, LogUtils.prefix("Exception: "));
        }

        player.release();
    }
}
