/*
 * Replaces the audio track's head position with one that advances with wall time at the track's
 * sample rate, capped by the frames the shadow counts as written. Start records the time, pause
 * and stop fold the elapsed frames into a running total, and flush resets that total.
 */
package host;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * The host's audio device, playing in real time: Robolectric's own counts each buffer as played as soon as it is
 * written, so a player races through its media and flips between playing and buffering. Tests whose steps must
 * happen while the player plays take this one (@Config(shadows = PacedAudioTrack.class)).
 */
@Implements(AudioTrack.class)
public class PacedAudioTrack extends ShadowAudioTrack {
    @RealObject
    AudioTrack track;
    private long playedFrames;
    /**
     * -1 while not running; otherwise the nanoTime at which the current run began.
     */
    private long startedAt = -1;

    @Implementation
    protected void native_start() {
        startedAt = System.nanoTime();
    }

    @Implementation
    protected void native_pause() {
        playedFrames = head();
        startedAt = -1;
    }

    @Implementation
    protected void native_stop() {
        native_pause();
    }

    @Override
    @Implementation
    protected void flush() {
        super.flush();
        playedFrames = 0;
        // A running track restarts its clock at the flush, so time from before the flush is not
        // counted again.
        if (startedAt >= 0) {
            startedAt = System.nanoTime();
        }
    }

    @Override
    @Implementation
    protected int getPlaybackHeadPosition() {
        return (int) head();
    }

    private long head() {
        // Frames = elapsed ns × sample rate / 1e9: 0.5 s at 44100 Hz gives 22050. The minimum with
        // the shadow's own position keeps the head from passing what was written.
        long played = playedFrames + (startedAt < 0 ? 0 : (System.nanoTime() - startedAt) * track.getSampleRate() / 1_000_000_000L);
        return Math.min(super.getPlaybackHeadPosition(), played);
    }
}
