/*
 * Does nothing when there is no player or no source.
 */
package app.ondemand;

import com.google.android.exoplayer2.source.MediaSource;
import com.renvolia.framework.player.OnDemandPlayer;

/**
 * Gives the on-demand player the item's media source and prepares it.
 */
public final class PrepareSourceTask implements Runnable {
    public final OnDemandPlayer player;
    public final MediaSource mediaSource;

    public PrepareSourceTask(final OnDemandPlayer player, final MediaSource mediaSource) {
        this.player = player;
        this.mediaSource = mediaSource;
    }

    @Override
    public void run() {
        if (player.exoPlayer == null || mediaSource == null) {
            return;
        }
        player.preparedSource = mediaSource;
        player.exoPlayer.setMediaSource(player.preparedSource);
        // playWhenReady is the inverse of paused, so a paused item loads without starting. prepare
        // comes last, after both the source and the flag are set.
        player.exoPlayer.setPlayWhenReady(!player.paused);
        player.exoPlayer.prepare();
    }
}
