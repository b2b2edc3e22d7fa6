/*
 * Resets and then releases a MediaPlayer on its own thread once started. A failing reset is logged
 * and release still runs; a failing release is not caught.
 */
package app.ondemand;

import android.media.MediaPlayer;

import app.util.AppLog;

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
            AppLog.logError(e, new StringBuilder("Exception: "));
        }

        player.release();
    }
}
