/*
 * Clears playWhenReady, which keeps the prepared media and the position so ResumePlayerTask can
 * continue. With no player it does nothing.
 */
package app.ondemand;

import com.renvolia.framework.player.OnDemandPlayer;

/**
 * Pauses the on-demand player.
 */
public final class PausePlayerTask implements Runnable {
    public final OnDemandPlayer player;

    public PausePlayerTask(final OnDemandPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (player.exoPlayer != null) {
            player.exoPlayer.setPlayWhenReady(false);
        }
    }
}
