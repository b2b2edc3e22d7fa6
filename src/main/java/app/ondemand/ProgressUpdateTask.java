/*
 * Takes one snapshot from the ExoPlayer and from the Timeline captured at construction, updates
 * the binder's ready, seekable, time-shift and paused flags, and then reports position, duration
 * and buffering. Any exception, such as a window index not present in that Timeline, is swallowed
 * and that tick sends nothing.
 */
package app.ondemand;

import android.os.Bundle;

import com.renvolia.framework.player.StreamingApplication;
import com.renvolia.framework.player.StreamingPlayerBinder;

import com.google.android.exoplayer2.Timeline;

/**
 * Sends a PROGRESS bundle through notifyState, but only while isPlaying() is true and
 * exoPlayer is set.
 */
public final class ProgressUpdateTask implements Runnable {
    public final StreamingPlayerBinder player;
    public final Timeline timeInfo;

    public ProgressUpdateTask(final StreamingPlayerBinder player, final Timeline timeInfo) {
        this.player = player;
        this.timeInfo = timeInfo;
    }

    @Override
    public void run() {
        final Timeline.Window window = new Timeline.Window();
        try {
            if (player.isPlaying() && player.exoPlayer != null) {
                // The current item index must exist in timeInfo. The window supplies the start
                // time and default position sent below.
                timeInfo.getWindow(player.exoPlayer.getCurrentMediaItemIndex(), window);
                player.exoPlayer.getCurrentPosition();
                // startTime holds the item's duration in ms and is the divisor for
                // progressPercent.
                player.startTime = player.exoPlayer.getDuration();
                // seekable also requires ready, so it is false whenever window.getDurationMs() is at most
                // 600000.
                player.ready = window.getDurationMs() > 10 * 60 * 1000; // 10mins
                // seekable needs both the player's own seekable flag and the ten-minute ready
                // test.
                player.hasTimeShift = player.exoPlayer.isCurrentMediaItemDynamic();
                player.seekable = player.exoPlayer.isCurrentMediaItemSeekable() && player.ready;
                // paused is the inverse of playWhenReady, so a value set elsewhere is overwritten
                // on every tick.
                player.paused = !player.exoPlayer.getPlayWhenReady();

                final long duration = player.exoPlayer.getDuration();
                // Unlike ProgressPollTask, this rounds: position 45000 of 180000 gives 25, and
                // 179500 of 180000 gives 100.
                final int percentProgress = Math.round(((float) player.exoPlayer.getCurrentPosition() / player
                        .startTime) * 100);

                final int bufferPercent = player.exoPlayer.getBufferedPercentage();
                final Bundle data = new Bundle();
                data.putInt("bufferedPercent", bufferPercent);
                data.putInt("progressPercent", percentProgress);
                // windowStartTimeMs and defaultPositionUs come from the Timeline window. The
                // default position is in microseconds, while the other times are in milliseconds.
                data.putLong("startTimeUTC", window.windowStartTimeMs);
                data.putInt("progressMs", (int) player.exoPlayer.getCurrentPosition());
                data.putLong("durationMs", duration);
                data.putLong("defaultPosUs", window.defaultPositionUs);
                player.notifyState(StreamingApplication.PlayerState.PROGRESS, data);
            }
        } catch (final Exception e) {
            e.getMessage();
        }
    }
}
