package app.ondemand;

import android.os.Bundle;

import com.renvolia.framework.player.StreamingApplication;
import com.renvolia.framework.player.StreamingPlayerBinder;

import s9.i1_2;

/**
 * Sends a PROGRESS bundle through notifyPlayerState, but only while isPlaying() is true and
 * exoPlayer is set.
 */
public final class ProgressUpdateTask implements Runnable {
    public final StreamingPlayerBinder player;
    public final i1_2 timeInfo;

    public ProgressUpdateTask(final StreamingPlayerBinder player, final i1_2 timeInfo) {
        this.player = player;
        this.timeInfo = timeInfo;
    }

    @Override
    public void run() {
        final i1_2.c_2 window = new i1_2.c_2();
        timeInfo.m(player.exoPlayer.j(), window);

        try {
            if (player.isPlaying() && player.exoPlayer != null) {
                player.exoPlayer.getCurrentPosition();
                player.startTime = player.exoPlayer.getDuration();
                // seekable also requires ready, so it is false whenever window.b() is at most
                // 600000.
                player.ready = window.b() > 10 * 60 * 1000; // 10mins
                player.hasTimeShift = player.exoPlayer.c0();
                player.seekable = player.exoPlayer.e0() && player.ready;
                player.paused = !player.exoPlayer.A();

                final long duration = player.exoPlayer.getDuration();
                // startTime holds the duration here, so this is position over duration, rounded:
                // 90000 of 360000 gives 25.
                final int percentProgress = Math.round(((float) player.exoPlayer.getCurrentPosition() / player
                        .startTime) * 100);

                final int bufferPercent = player.exoPlayer.Y();
                final Bundle data = new Bundle();
                data.putInt("bufferedPercent", bufferPercent);
                data.putInt("progressPercent", percentProgress);
                data.putLong("startTimeUTC", window.e);
                data.putInt("progressMs", (int) player.exoPlayer.getCurrentPosition());
                data.putLong("durationMs", duration);
                data.putLong("defaultPosUs", window.m);
                player.notifyPlayerState(StreamingApplication.PlayerState.PROGRESS, data);
            }
        } catch (final Exception e) {
            // Exceptions are swallowed, so no update is sent for that run.
            e.getMessage();
        }
    }
}
