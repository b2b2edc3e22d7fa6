/*
 * Attaches a media source to the binder's ExoPlayer and starts preparing it, with playback set to
 * begin once ready. It does nothing once exoPlayer is null.
 */
package app.ondemand;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.renvolia.framework.player.StreamingPlayerBinder;

public final class PreparePlayerTask implements Runnable {
    public final MediaSource source;
    public final StreamingPlayerBinder player;

    public PreparePlayerTask(final StreamingPlayerBinder player, final BaseMediaSource source) {
        this.player = player;
        this.source = source;
    }

    @Override
    public void run() {
        if (player.exoPlayer == null) {
            return;
        }

        // Load events go to loadListener on mainHandler, and the binder itself listens for player
        // events. Both are registered before prepare, so events raised by preparing are received.
        source.addEventListener(player.mainHandler, player.loadListener);
        player.exoPlayer.addListener(player);
        player.exoPlayer.setPlayWhenReady(true);
        player.exoPlayer.setMediaSource(source);
        player.exoPlayer.prepare();
        player.paused = false;
    }
}
