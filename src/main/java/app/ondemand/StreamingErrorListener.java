package app.ondemand;

import android.media.MediaPlayer;

import com.renvolia.framework.player.StreamingMediaPlayerBinder;

public final class StreamingErrorListener implements MediaPlayer.OnErrorListener {
    public final StreamingMediaPlayerBinder streamer;

    public StreamingErrorListener(final StreamingMediaPlayerBinder streamer) {
        this.streamer = streamer;
    }

    @Override
    public boolean onError(final MediaPlayer player, final int what, final int extra) {
        // Errors from any player other than the current mediaPlayer are not handled here and
        // return false.
        if (player == streamer.mediaPlayer) {
            com.google.android.gms.internal.ads.r0_2.g("onError [" + what + "] with extra [" + extra + "]");

            // what == 1 counts as handled, with no restart. Any other code marks the stream
            // stopped and restarts it.
            if (what == 1) {
                com.google.android.gms.internal.ads.r0_2.g("Ignore Error(1,-110)");
                return true;
            } else {
                streamer.stopped = true;
                streamer.restartStream();
            }
        }

        return false;
    }
}
