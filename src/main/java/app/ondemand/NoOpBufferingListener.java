/*
 * Buffering listener for MediaPlayer that ignores every progress update.
 */
package app.ondemand;

import android.media.MediaPlayer;

public final class NoOpBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    @Override
    public void onBufferingUpdate(final MediaPlayer mp, final int percent) {
    }
}
