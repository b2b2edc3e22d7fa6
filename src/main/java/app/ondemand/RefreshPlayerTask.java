/*
 * Calls prepare only in STATE_IDLE, which reloads the media source already set. In the buffering,
 * ready or ended states it does nothing, and it also does nothing when there is no player.
 */
package app.ondemand;

import com.google.android.exoplayer2.Player;
import com.renvolia.framework.player.OnDemandPlayer;

/**
 * Prepares the on-demand player again when an error left it idle.
 */
public final class RefreshPlayerTask implements Runnable {
    public final OnDemandPlayer player;

    public RefreshPlayerTask(final OnDemandPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (player.exoPlayer != null && player.exoPlayer.getPlaybackState() == Player.STATE_IDLE) {
            player.exoPlayer.prepare();
        }
    }
}
