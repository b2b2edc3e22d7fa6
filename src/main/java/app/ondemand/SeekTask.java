package app.ondemand;

import com.renvolia.framework.player.OnDemandPlayer;

public final class SeekTask implements Runnable {
    public final OnDemandPlayer player;
    public final int position;

    public SeekTask(final OnDemandPlayer player, final int position) {
        this.player = player;
        this.position = position;
    }

    @Override
    public void run() {
        if (player.exoPlayer != null) {
            // m gets true only when playbackReady is set and the user has not paused; f0 then gets
            // the position.
            player.exoPlayer.m(player.playbackReady && !player.userPaused);
            player.exoPlayer.f0(position);
        }
    }
}
