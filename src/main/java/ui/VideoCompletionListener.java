/*
 * Logs the end of the video, then asks the activity to finish through finishIfDone, which decides
 * whether the advert's time is up.
 */
package ui;

import android.media.MediaPlayer;

import app.util.AppLog;
import com.renvolia.framework.controller.activity.AimAdvertActivity;

/**
 * The end of the background video closes the advert if its display time has also passed.
 */
public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final AimAdvertActivity activity;

    public VideoCompletionListener(AimAdvertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        AppLog.d("Video onCompletion ()");
        activity.finishIfDone();
    }
}
