package app.ondemand;

import com.renvolia.framework.player.StreamingPlayerBinder;

public final class PreparePlayerTask implements Runnable {
    public final com.google.android.exoplayer2.source.j_2 source;
    public final StreamingPlayerBinder player;

    public PreparePlayerTask(final StreamingPlayerBinder player, final com.google.android.exoplayer2.source.a_2 source) {
        this.player = player;
        this.source = source;
    }

    @Override
    public void run() {
        // Returns early when exoPlayer is null. Otherwise the calls below run in this order, and
        // paused is cleared only after all of them.
        if (player.exoPlayer == null) {
            return;
        }

        source.c(player.mainHandler, player.loadListener);
        player.exoPlayer.d(player);
        player.exoPlayer.m(true);
        player.exoPlayer.q0(source);
        player.exoPlayer.prepare();
        player.paused = false;
    }
}
