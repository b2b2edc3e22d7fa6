/*
 * Each tick copies the ExoPlayer's duration and position into the player and publishes progress as
 * a PROGRESS bundle and to listener. It feeds the buffered percentage through
 * PlayerBufferingListener, schedules the next tick and saves the position for the current playlist
 * item.
 */
package app.ondemand;

import android.os.Bundle;

import com.renvolia.framework.player.OnDemandItem;
import com.renvolia.framework.player.OnDemandPlayer;
import com.renvolia.framework.player.StreamingApplication;

/**
 * progressPoller is reposted every 1000 ms only while exoPlayer is set, so a null player ends
 * the polling.
 */
public final class ProgressPollTask implements Runnable {
    public final OnDemandPlayer player;

    public ProgressPollTask(final OnDemandPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (player.exoPlayer != null) {
            // Both values are narrowed from long to int milliseconds and stored on the player.
            player.duration = (int) player.exoPlayer.getDuration();
            player.position = (int) player.exoPlayer.getCurrentPosition();
            // The percent played is truncated: position 30000 of duration 120000 gives 25, and
            // 119999 of 120000 gives 99.
            final int percentProgress = (int) (((float) player.position / player.duration) * 100);
            final int bufferPercent = player.exoPlayer.getBufferedPercentage();
            final Bundle data = new Bundle();
            data.putInt("bufferedPercent", bufferPercent);
            data.putInt("progressPercent", percentProgress);
            data.putInt("progressMs", (int) player.position);
            data.putInt("durationMs", (int) player.duration);
            player.notifyPlayerState(StreamingApplication.PlayerState.PROGRESS, data);

            if (player.listener != null) {
                player.listener.onProgressChanged(percentProgress);
            }
            // A fresh PlayerBufferingListener forwards bufferPercent to listener.onBufferChanged
            // and stores it in bufferedPercent, the same as a real buffering event.
            new PlayerBufferingListener(player).onBufferingUpdate(player.exoPlayer, bufferPercent);

            // Removing pending copies first keeps this poll queued once, rather than stacking
            // duplicates if run is called again.
            player.mainHandler.removeCallbacks(player.progressPoller);
            player.mainHandler.postDelayed(player.progressPoller, 1000);

            if (player.dbHelper != null) {
                // Skips saving when playlistIndex is past the end. The key is the item id, or hqUrl
                // when id is null.
                if (player.playlistIndex < player.playlist.size()) {
                    final OnDemandItem onDemandItem = player.playlist.get(player.playlistIndex);
                    final String url = onDemandItem.id != null ? onDemandItem.id : onDemandItem.hqUrl;
                    // This runs on every tick, so a position write, each on its own thread,
                    // happens about once a second.
                    player.dbHelper.saveOnDemandPosition((int) player.position, (int) player.duration, url);
                }
            }
        }
    }
}
