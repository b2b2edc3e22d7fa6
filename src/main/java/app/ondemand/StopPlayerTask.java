package app.ondemand;

import com.renvolia.framework.player.OnDemandPlayer;

public final class StopPlayerTask implements Runnable {
    public final OnDemandPlayer player;

    public StopPlayerTask(final OnDemandPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        // Does nothing when exoPlayer is null; otherwise stops without resetting the playlist.
        if (player.exoPlayer != null) {
            player.exoPlayer.stop();
        }
    }
}
