/*
 * Logs readiness only; it neither starts nor configures the player it receives.
 */
package ui;

import android.media.MediaPlayer;

import app.util.AppLog;

/**
 * Only logs that the background video is ready; VideoView starts it.
 */
public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    @Override
    public void onPrepared(MediaPlayer mp) {
        AppLog.d("Video onPrepared ()");
    }
}
