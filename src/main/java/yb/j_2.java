package yb;

import com.google.android.exoplayer2.source.MediaSource;
import com.renvolia.framework.player.OnDemandPlayer;

/**
 * Gives the on-demand player the item's media source and prepares it.
 */
public final class j_2 implements Runnable {
    public final OnDemandPlayer player;
    public final int kind;
    public final Object mediaSource;

    public j_2(final OnDemandPlayer player, final int kind, final Object mediaSource) {
        this.player = player;
        this.kind = kind;
        this.mediaSource = mediaSource;
    }

    @Override
    public void run() {
        if (player.exoPlayer == null || mediaSource == null) {
            return;
        }
        player.preparedSource = (MediaSource) mediaSource;
        player.exoPlayer.setMediaSource(player.preparedSource);
        player.exoPlayer.setPlayWhenReady(!player.paused);
        player.exoPlayer.prepare();
    }
}
