/*
 * The position is always copied when a player exists. The duration is copied only when positive,
 * since ExoPlayer reports C.TIME_UNSET when it is unknown, so the last known duration is kept.
 */
package app.ondemand;

import com.renvolia.framework.player.OnDemandPlayer;

/**
 * Copies the on-demand player's position and known duration into the binder.
 */
public final class SyncPlayerTask implements Runnable {
    public final OnDemandPlayer player;

    public SyncPlayerTask(final OnDemandPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (player.exoPlayer != null) {
            player.position = player.exoPlayer.getCurrentPosition();
            if (player.exoPlayer.getDuration() > 0) {
                player.duration = player.exoPlayer.getDuration();
            }
        }
    }
}
