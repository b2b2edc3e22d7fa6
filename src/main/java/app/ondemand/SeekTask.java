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
            // Play resumes only when playback is ready and the user has not paused; the seek then
            // goes to the position.
            player.exoPlayer.setPlayWhenReady(player.isPlaybackReady() && !player.paused);
            player.exoPlayer.seekTo(position);
        }
    }
}
