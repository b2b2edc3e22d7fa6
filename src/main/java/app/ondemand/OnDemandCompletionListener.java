package app.ondemand;

import android.media.MediaPlayer;

import com.renvolia.framework.player.OnDemandServiceBinder;

public final class OnDemandCompletionListener implements MediaPlayer.OnCompletionListener {
    public final OnDemandServiceBinder binder;

    public OnDemandCompletionListener(final OnDemandServiceBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        binder.playing = false;
        // The finished player is always released. playCurrent runs only when restartOnComplete is
        // set; otherwise playback ends here.
        binder.releaseMediaPlayer();

        if (binder.restartOnComplete) {
            binder.playCurrent();
        }
    }
}
