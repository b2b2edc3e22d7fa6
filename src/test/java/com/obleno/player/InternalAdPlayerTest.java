/*
 * Plays queued ad assets from a local Backend through InternalAdPlayer under the PacedAudioTrack
 * shadow, recording each AdPlayer.Listener call as a string in calls. Tests use Host.waitWithClock
 * on those strings or on the player's status, then compare the sequence. steps() drops loading and
 * buffering calls and repeats, leaving the playback steps. Several tests start from
 * playingAfterALoadError, where the first asset answered 404, to check that queue indexes still
 * line up after a failed item.
 */
package com.obleno.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.obleno.common.AdPlayer;
import com.obleno.common.CommonContext;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;
import host.Host;
import host.PacedAudioTrack;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PacedAudioTrack.class)
public class InternalAdPlayerTest {
    Backend backend;
    /**
     * A CopyOnWriteArrayList, because the player may call the listener on a different thread from
     * the one where the waits read it.
     */
    final List<String> calls = new CopyOnWriteArrayList<>();
    final AdPlayer.Listener listener = new AdPlayer.Listener() {
        public void onLoading(Integer index) { calls.add("loading " + index); }
        public void onLoadingFinished(Integer index) { calls.add("loadingFinished " + index); }
        public void onBuffering() { calls.add("buffering"); }
        public void onBufferingFinished() { calls.add("bufferingFinished"); }
        public void onPlay() { calls.add("play"); }
        public void onPause() { calls.add("pause"); }
        public void onResume() { calls.add("resume"); }
        public void onEnded() { calls.add("ended"); }
        public void onTrackChanged(int index) { calls.add("trackChanged " + index); }
        public void onSeekToTrackEnd(int index) { calls.add("seekToTrackEnd " + index); }
        public void onVolumeChanged(float volume) { calls.add("volume " + volume); }
        public void onVideoSizeChanged(AdPlayer adPlayer, int width, int height) { calls.add("videoSize"); }
        public void onMetadata(List<AdPlayer.MetadataItem> items) { calls.add("metadata " + items); }
        public void onError(String error) { calls.add("error " + error); }
    };

    @Before
    public void start() throws Exception {
        backend = Backend.start(0);
        CommonContext.INSTANCE.context = ApplicationProvider.getApplicationContext();
    }

    @After
    public void stop() {
        backend.stop();
    }

    /** The steps of playback that the listener heard, in order, each once (a track that buffers starts with onPlay again). */
    List<String> steps() {
        // distinct keeps only the first occurrence of each string, so any later repeat of the same
        // call is dropped, not only the onPlay after buffering.
        return calls.stream().filter(c -> !c.startsWith("loading") && !c.startsWith("buffering")).distinct().collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void queuedAssetsPlayInTurnAndSeekingPastTheLastEndsTheAd() throws Exception {
        InternalAdPlayer player = new InternalAdPlayer();
        player.addListener(listener);
        // The first asset lasts 1 second, so it ends by itself and the player moves on. The other
        // two last 300 seconds, so nothing else ends while the test acts.
        player.enqueue(backend.url("/audio/ondemand/ad-one.wav?seconds=1"), 0);
        player.enqueue(backend.url("/audio/ondemand/ad-two.wav?seconds=300"), 1);
        player.enqueue(backend.url("/audio/ondemand/ad-three.wav?seconds=300"), 2);
        player.play();
        Host.waitWithClock("the second asset follows the first", () -> calls.contains("trackChanged 1") && player.status() == AdPlayer.Status.PLAYING);
        // The duration is 300 once the second asset plays, so getDuration reports the current
        // asset, not the whole queue.
        assertEquals(300.0, player.getDuration(), 0.01);
        player.pause();
        Host.waitWithClock("paused", () -> calls.contains("pause"));
        assertEquals(AdPlayer.Status.PAUSED, player.status());
        player.play();
        Host.waitWithClock("resumed", () -> calls.contains("resume"));
        // Seeking to the end of the second asset moves to the third, reported as seekToTrackEnd 1.
        // The next seek starts from the last asset, so the steps end at seekToTrackEnd 2 and the
        // status becomes FINISHED.
        player.seekToTrackEnd();
        Host.waitWithClock("the third asset follows the end of the second", () -> calls.contains("seekToTrackEnd 1"));
        player.seekToTrackEnd();

        assertEquals(Arrays.asList("play", "trackChanged 1", "pause", "resume", "seekToTrackEnd 1", "seekToTrackEnd 2"), steps());
        // The first two calls are the loading of asset 0, before play.
        assertEquals(List.of("loading 0", "loadingFinished 0"), calls.subList(0, 2));
        assertEquals(AdPlayer.Status.FINISHED, player.status());
        player.reset();
    }

    @Test
    public void anAssetThatAnswers404ReachesOnErrorAndTheNextOnePlays() throws Exception {
        InternalAdPlayer player = new InternalAdPlayer();
        player.addListener(listener);
        String missing = backend.url("/audio/ondemand/missing");
        player.enqueue(missing, 0);
        player.enqueue(backend.url("/audio/ondemand/ad-two.wav?seconds=2"), 1);
        player.play();
        // The missing asset fails with a 404, and the error text names its URL. Playback then
        // continues with the 2-second asset until it ends.
        Host.waitWithClock("ended", () -> calls.contains("ended"));

        assertTrue(calls.toString(), calls.contains("error ExoPlayer failed to load media: " + missing + " with Response code: 404"));
        assertEquals(List.of("play", "ended"), steps().subList(steps().size() - 2, steps().size()));
        // the second asset is reported under its own index, the failed one never as loaded
        assertTrue(calls.toString(), calls.contains("loadingFinished 1"));
        assertFalse(calls.toString(), calls.contains("loadingFinished 0"));
    }

    /** Three queued assets, the first answering 404, the second playing; the calls heard so far are cleared. */
    InternalAdPlayer playingAfterALoadError() throws Exception {
        InternalAdPlayer player = new InternalAdPlayer();
        player.addListener(listener);
        player.enqueue(backend.url("/audio/ondemand/missing"), 0);
        player.enqueue(backend.url("/audio/ondemand/ad-two.wav?seconds=300"), 1);
        player.enqueue(backend.url("/audio/ondemand/ad-three.wav?seconds=1"), 2);
        player.play();
        Host.waitWithClock("the second asset plays", () -> calls.contains("loadingFinished 1") && player.status() == AdPlayer.Status.PLAYING);
        // calls is cleared so that each test built on this sees only what follows.
        calls.clear();
        return player;
    }

    @Test
    public void aResetAfterALoadErrorPlaysTheNextQueueFromItsFirstAsset() throws Exception {
        InternalAdPlayer player = playingAfterALoadError();
        // After the reset, the new queue starts at index 0. The new asset must load and play as 0,
        // so the failed item's position does not carry into the next queue.
        player.reset();
        player.enqueue(backend.url("/audio/ondemand/ad-four.wav?seconds=1"), 0);
        player.play();
        Host.waitWithClock("ended", () -> calls.contains("ended"));

        assertEquals(List.of("loading 0", "loadingFinished 0", "play"), calls.subList(0, 3));
    }

    @Test
    public void anAssetAppendedAfterALoadErrorPlaysLast() throws Exception {
        InternalAdPlayer player = playingAfterALoadError();
        // Seeking off the second asset moves to the third, which ends by itself after a second.
        // The change to the appended asset is then reported under the index it was given, 3,
        // before ended.
        player.enqueue(backend.url("/audio/ondemand/ad-four.wav?seconds=1"), 3);
        player.seekToTrackEnd();
        Host.waitWithClock("ended", () -> calls.contains("ended"));

        assertEquals(List.of("seekToTrackEnd 1", "play", "trackChanged 3", "ended"), steps());
        assertTrue(calls.toString(), calls.contains("loading 3"));
    }

    @Test
    public void theLastAssetDequeuedAfterALoadErrorIsNotPlayed() throws Exception {
        InternalAdPlayer player = playingAfterALoadError();
        // Dropping index 2 leaves one window in the timeline, so the failed first asset is not
        // part of it. The test waits for that count because the timeline changes after dequeue
        // returns.
        player.dequeue(2);
        Host.waitWithClock("the queue is shorter", () -> player.getPlayer().getCurrentTimeline().getWindowCount() == 1);
        // With nothing after the current asset, seeking to its end finishes the ad.
        player.seekToTrackEnd();

        assertEquals(List.of("seekToTrackEnd 1"), steps());
        assertEquals(AdPlayer.Status.FINISHED, player.status());
        player.reset();
    }

    @Test
    public void aSeekWithinTheTrackStaysOnIt() throws Exception {
        InternalAdPlayer player = new InternalAdPlayer();
        player.addListener(listener);
        player.enqueue(backend.url("/audio/ondemand/ad-one.wav?seconds=300"), 0);
        player.enqueue(backend.url("/audio/ondemand/ad-two.wav?seconds=300"), 1);
        player.play();
        Host.waitWithClock("playing", () -> calls.contains("play"));
        // Seeking within the track, to 10 seconds, reports no step. Only the seek to the track end
        // that follows moves playback to index 1.
        player.seekTo(10.0);
        player.seekToTrackEnd();
        Host.waitWithClock("the second asset plays", () -> player.getPlayer().getCurrentMediaItemIndex() == 1);

        assertEquals(List.of("play", "seekToTrackEnd 0"), steps());
        player.reset();
    }
}
