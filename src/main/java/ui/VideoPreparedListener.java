package ui;

import android.media.MediaPlayer;

import com.google.android.gms.internal.ads.r0_2;

/**
 * Only logs that the background video is ready; VideoView starts it.
 */
public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    @Override
    public void onPrepared(MediaPlayer mp) {
        r0_2.f("Video onPrepared ()");
    }
}
