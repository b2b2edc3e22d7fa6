package app.ondemand;

import com.google.android.exoplayer2.ExoPlayer;
import com.renvolia.framework.player.StreamingPlayerBinder;

public final class StreamingCompletionListener {
    public final StreamingPlayerBinder streamer;

    public StreamingCompletionListener(final StreamingPlayerBinder streamer) {
        this.streamer = streamer;
    }

    public void onCompletion(final ExoPlayer player) {
        // Restarts only for the current player, and only when it was not stopped, so an explicit
        // stop never triggers a reconnect.
        if (player == streamer.exoPlayer && !streamer.stopped) {
            com.google.android.gms.internal.ads.r0_2.g("Trying to restart the stream...");
            streamer.reconnect();
        }
    }
}
