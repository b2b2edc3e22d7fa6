/*
 * Handles errors from the streamer's current ExoPlayer. Code 1 is logged and reported as handled,
 * with no recovery; every other code marks the streamer stopped and reconnects.
 */
package app.ondemand;

import app.util.AppLog;
import com.google.android.exoplayer2.ExoPlayer;
import com.renvolia.framework.player.StreamingPlayerBinder;

public final class StreamingErrorListener {
    public final StreamingPlayerBinder streamer;

    public StreamingErrorListener(final StreamingPlayerBinder streamer) {
        this.streamer = streamer;
    }

    public boolean onError(final ExoPlayer player, final int what, final int extra) {
        // Errors from any player other than the current exoPlayer are not handled here and
        // return false.
        if (player == streamer.exoPlayer) {
            AppLog.w("onError [" + what + "] with extra [" + extra + "]");

            if (what == 1) {
                AppLog.w("Ignore Error(1,-110)");
                return true;
            } else {
                // While stopped stays true, StreamingCompletionListener skips its own reconnect.
                streamer.stopped = true;
                streamer.reconnect();
            }
        }

        return false;
    }
}
