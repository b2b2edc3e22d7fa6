/*
 * Detaches playerListener before release and then nulls exoPlayer, so the null checks in the other
 * tasks make them no-ops afterwards.
 */
package app.ondemand;

import com.renvolia.framework.player.OnDemandPlayer;

/**
 * Releases the on-demand player; a source prepared after this is dropped.
 */
public final class ReleaseOnDemandPlayerTask implements Runnable {
    public final OnDemandPlayer player;

    public ReleaseOnDemandPlayerTask(final OnDemandPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (player.exoPlayer != null) {
            player.exoPlayer.removeListener(player.playerListener);
            player.exoPlayer.release();
            player.exoPlayer = null;
        }
        // This is set even when no player existed.
        player.stopped = true;
    }
}
