package app.ondemand;

import android.media.MediaPlayer;

import com.renvolia.framework.player.StreamingMediaPlayerBinder;

public final class StreamingCompletionListener implements MediaPlayer.OnCompletionListener {
    public final StreamingMediaPlayerBinder streamer;

    public StreamingCompletionListener(final StreamingMediaPlayerBinder streamer) {
        this.streamer = streamer;
    }

    @Override
    public void onCompletion(final MediaPlayer player) {
        // Restarts only for the current player, and only when it was not stopped, so an explicit
        // stop never triggers a reconnect.
        if (player == streamer.mediaPlayer && !streamer.stopped) {
            com.google.android.gms.internal.ads.r0_2.g("Trying to restart the stream...");
            streamer.restartStream();
        }
    }
}
