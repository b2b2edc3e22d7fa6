package androidx.compose.ui.platform;

import com.google.android.exoplayer2.Player;
import com.renvolia.framework.player.OnDemandPlayer;

/**
 * Prepares the on-demand player again when an error left it idle.
 */
public final class d_2 implements Runnable {
    public final OnDemandPlayer player;
    public final int kind;

    public d_2(final OnDemandPlayer player, final int kind) {
        this.player = player;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (player.exoPlayer != null && player.exoPlayer.getPlaybackState() == Player.STATE_IDLE) {
            player.exoPlayer.prepare();
        }
    }
}
