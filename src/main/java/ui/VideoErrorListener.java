/*
 * Logs the error codes, hides the video background layout and reports the error as handled.
 */
package ui;

import android.media.MediaPlayer;
import android.view.View;

import com.bauermedia.downtownradio.R;
import app.util.AppLog;
import com.renvolia.framework.controller.activity.AimAdvertActivity;

/**
 * A background video that fails is hidden; the advert stays for its display time. Returning true
 * keeps VideoView from showing its error dialog.
 */
public final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    public final AimAdvertActivity activity;

    public VideoErrorListener(AimAdvertActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        AppLog.w("Video onError [" + what + "] with extra [" + extra + "]");
        // Only the video layer goes; the activity keeps running and is not asked to finish here.
        activity.findViewById(R.id.lytVideoBackground).setVisibility(View.GONE);
        // Returning true also means the completion listener is not called for this error.
        return true;
    }
}
