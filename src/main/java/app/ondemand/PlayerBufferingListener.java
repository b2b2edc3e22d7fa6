package app.ondemand;

import android.media.MediaPlayer;

import com.renvolia.framework.player.StreamingPlayer;

public final class PlayerBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    public final StreamingPlayer player;

    public PlayerBufferingListener(final StreamingPlayer player) {
        this.player = player;
    }

    @Override
    public void onBufferingUpdate(final MediaPlayer mp, final int percent) {
        // The callback gets the percent before bufferedPercent stores it; both take the
        // MediaPlayer value unchanged.
        if (player.progressCallback != null) {
            player.progressCallback.onBufferChanged(percent);
        }

        player.bufferedPercent = percent;
    }
}
