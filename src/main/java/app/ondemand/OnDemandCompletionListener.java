package app.ondemand;

import com.google.android.exoplayer2.ExoPlayer;
import com.renvolia.framework.player.OnDemandServiceBinder;

public final class OnDemandCompletionListener {
    public final OnDemandServiceBinder binder;

    public OnDemandCompletionListener(final OnDemandServiceBinder binder) {
        this.binder = binder;
    }

    public void onCompletion(final ExoPlayer mp) {
        binder.isPlaying = false;
        // The finished player is always released. startPlayback runs only when restartOnComplete is
        // set; otherwise playback ends here.
        binder.releasePlayer();

        if (binder.restartOnComplete) {
            binder.startPlayback();
        }
    }
}
