package w2;

import com.renvolia.framework.player.OnDemandPlayer;

/**
 * Releases the on-demand player; a source prepared after this is dropped.
 */
public final class h_2 implements Runnable {
    public final OnDemandPlayer player;
    public final int kind;

    public h_2(final OnDemandPlayer player, final int kind) {
        this.player = player;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (player.exoPlayer != null) {
            player.exoPlayer.removeListener(player.playerListener);
            player.exoPlayer.release();
            player.exoPlayer = null;
        }
        player.stopped = true;
    }
}
