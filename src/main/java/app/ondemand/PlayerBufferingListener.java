package app.ondemand;

import com.google.android.exoplayer2.ExoPlayer;
import com.renvolia.framework.player.OnDemandPlayer;

public final class PlayerBufferingListener {
    public final OnDemandPlayer player;

    public PlayerBufferingListener(final OnDemandPlayer player) {
        this.player = player;
    }

    public void onBufferingUpdate(final ExoPlayer mp, final int percent) {
        // The callback gets the percent before bufferedPercent stores it; both take the
        // player's value unchanged.
        if (player.listener != null) {
            player.listener.onBufferChanged(percent);
        }

        player.bufferedPercent = percent;
    }
}
