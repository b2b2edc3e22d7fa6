/*
 * Sets playWhenReady, so playback continues from the current position once the player is ready.
 * Nothing happens without a player.
 */
package app.ondemand;

import com.renvolia.framework.player.OnDemandPlayer;

/**
 * Resumes the on-demand player.
 */
public final class ResumePlayerTask implements Runnable {
    public final OnDemandPlayer player;

    public ResumePlayerTask(final OnDemandPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (player.exoPlayer != null) {
            player.exoPlayer.setPlayWhenReady(true);
        }
    }
}
