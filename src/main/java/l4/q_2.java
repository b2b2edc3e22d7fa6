package l4;

import com.renvolia.framework.player.OnDemandPlayer;

/**
 * Pauses the on-demand player.
 */
public final class q_2 implements Runnable {
    public final OnDemandPlayer player;
    public final int kind;

    public q_2(final OnDemandPlayer player, final int kind) {
        this.player = player;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (player.exoPlayer != null) {
            player.exoPlayer.setPlayWhenReady(false);
        }
    }
}
