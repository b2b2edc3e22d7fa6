package androidx.emoji2.text;

import com.renvolia.framework.player.OnDemandPlayer;

/**
 * Copies the on-demand player's position and known duration into the binder.
 */
public final class l_2 implements Runnable {
    public final OnDemandPlayer player;
    public final int kind;

    public l_2(final OnDemandPlayer player, final int kind) {
        this.player = player;
        this.kind = kind;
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
