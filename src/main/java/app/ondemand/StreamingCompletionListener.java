/*
 * Restarts a stream by calling reconnect when its current ExoPlayer finishes, unless the streamer
 * is stopped. Completions from any other player instance are ignored.
 */
package app.ondemand;

import app.util.AppLog;
import com.google.android.exoplayer2.ExoPlayer;
import com.renvolia.framework.player.StreamingPlayerBinder;

public final class StreamingCompletionListener {
    public final StreamingPlayerBinder streamer;

    public StreamingCompletionListener(final StreamingPlayerBinder streamer) {
        this.streamer = streamer;
    }

    public void onCompletion(final ExoPlayer player) {
        if (player == streamer.exoPlayer && !streamer.stopped) {
            AppLog.w("Trying to restart the stream...");
            streamer.reconnect();
        }
    }
}
