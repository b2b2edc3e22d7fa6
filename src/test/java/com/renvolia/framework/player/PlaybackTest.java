/*
 * Plays live and on-demand audio through the streaming and on-demand services under Robolectric,
 * against a backend whose URLs always come from backend.url. Each binder reports to the events
 * list through its application hook, and the live binder also reports to callbackStates through
 * its listener. runUntil drives the main looper in 10 ms steps of simulated time until a condition
 * holds or 20 real seconds pass, which is how the asynchronous player work completes. The tests
 * check which states appear and in what order, live metadata, retries and restarts, playlist
 * advance and persisted progress, quality choice, wake locks and receivers, pausing for a call,
 * notification artwork and the lock-screen control.
 */
package com.renvolia.framework.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.RemoteControlClient;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.test.core.app.ApplicationProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;

import com.google.android.exoplayer2.Player;
import com.renvolia.framework.player.StreamingApplication.PlayerState;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.fetch.HttpStreamLoader;
import app.ondemand.PlaybackProgressCallback;
import app.util.AppHelpers;
import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    static Backend backend;

    /**
     * Every AudioEvent any binder reports, in order; copy-on-write so the test can read it while
     * reports are still arriving.
     */
    final List<AudioEvent> events = new CopyOnWriteArrayList<>();
    /**
     * States the live binder's listener receives; kept apart from events so the listener path is
     * checked on its own.
     */
    final List<PlayerState> callbackStates = new CopyOnWriteArrayList<>();
    final PlayerCallback callback = new PlayerCallback() {
        @Override
        public void onPlayerStateChanged(final PlayerState state) {
            callbackStates.add(state);
        }

        @Override
        public void onErrorSet(final String error) {
        }
    };

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started on port 0, and every URL is built through backend.url, so no port number is
        // assumed.
        backend = Backend.start(0);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper, advancing the clock, until the condition holds. */
    static void runUntil(final BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time; the looper's simulated clock is advanced on its own
        // below.
        final long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each pass runs the main-looper tasks due within the next 10 ms of simulated time,
            // then sleeps 5 ms of real time so work on other threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }

    boolean seen(final PlayerState state) {
        return first(state) != null;
    }

    StreamingPlayerBinder liveBinder() {
        // The hooks are set before the looper is idled, so events reported during startup land in
        // events.
        final StreamingService service = Robolectric.setupService(StreamingService.class);
        service.binder.application = events::add;
        service.binder.setListener(callback);
        shadowOf(Looper.getMainLooper()).idle();
        return service.binder;
    }

    /**
     * Counts every event with this state, for states that must appear more than once.
     */
    long count(final PlayerState state) {
        return events.stream().filter(event -> event.state == state).count();
    }

    OnDemandPlayer onDemandPlayer() {
        final OnDemandService service = Robolectric.setupService(OnDemandService.class);
        service.binder.application = events::add;
        shadowOf(Looper.getMainLooper()).idle();
        return service.binder;
    }

    /**
     * Returns the earliest matching event or null; clearing events between phases makes it find
     * only later ones.
     */
    AudioEvent first(final PlayerState state) {
        for (final AudioEvent event : events) {
            if (event.state == state) {
                return event;
            }
        }
        return null;
    }

    @Test
    public void liveStationPlaysWithMetadata() throws Exception {
        final StreamingPlayerBinder binder = liveBinder();
        binder.connect(backend.url("/audio/live/alpha"));
        runUntil(() -> seen(PlayerState.PLAYING));
        assertTrue(binder.isPlaying());
        assertTrue(callbackStates.contains(PlayerState.PLAYING));
        runUntil(() -> seen(PlayerState.METADATA));
        final AudioEvent metadata = first(PlayerState.METADATA);
        assertEquals(AudioEvent.AudioType.LIVE, metadata.type);
        // The metadata string is split into fields; oblenoContext is compared after Base64
        // decoding as UTF-8 text.
        final HashMap<String, String> fields = AppHelpers.parseIcyMetadata(metadata.data.getString("metadata"));
        assertEquals("alpha - Song 1", fields.get("streamTitle"));
        assertEquals("1", fields.get("eventId"));
        assertEquals("15000", fields.get("durationMilliseconds"));
        assertEquals("midroll", fields.get("insertionType"));
        assertEquals("alpha:0", new String(Base64.getDecoder().decode(fields.get("oblenoContext")), StandardCharsets.UTF_8));
    }

    @Test
    public void stopThenSecondStation() throws Exception {
        final StreamingPlayerBinder binder = liveBinder();
        binder.connect(backend.url("/audio/live/alpha"));
        runUntil(() -> seen(PlayerState.PLAYING));
        binder.stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(seen(PlayerState.STOPPED));
        assertFalse(binder.isPlaying());
        // After stop the player must be idle, not merely paused.
        assertEquals(Player.STATE_IDLE, binder.exoPlayer.getPlaybackState());

        // Cleared so the wait below can only match the second station's metadata.
        events.clear();
        binder.connect(backend.url("/audio/live/beta"));
        runUntil(() -> events.stream().anyMatch(e -> e.state == PlayerState.METADATA
                && e.data.getString("metadata").startsWith("StreamTitle='beta - Song 1';")));
        assertTrue(binder.isPlaying());
    }

    @Test
    public void aProgressUpdateThatRunsAfterTheReleaseDoesNothing() throws Exception {
        final StreamingPlayerBinder binder = liveBinder();
        binder.connect(backend.url("/audio/live/alpha"));
        runUntil(() -> seen(PlayerState.PLAYING));
        binder.release();
        // Feeds a timeline change after the release; it must not bring the player back, so
        // exoPlayer stays null.
        binder.onTimelineChanged(binder.exoPlayer.getCurrentTimeline(), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(binder.exoPlayer);
    }

    @Test
    public void missingStreamEndsInError() throws Exception {
        final StreamingPlayerBinder binder = liveBinder();
        binder.connect(backend.url("/audio/missing"));
        runUntil(() -> seen(PlayerState.ERROR));
        assertTrue(callbackStates.contains(PlayerState.ERROR));
        assertFalse(seen(PlayerState.PLAYING));
        assertFalse(binder.isPlaying());
        // After giving up the retry count is back at 0, and more BUFFERING states than MAX_RETRIES
        // show the stream was tried again before ERROR was reported.
        assertEquals(0, binder.retryCount);
        assertTrue("retried first", callbackStates.stream().filter(s -> s == PlayerState.BUFFERING).count() > StreamingServiceBinder.MAX_RETRIES);
    }

    @Test
    public void anEndedStreamIsRestarted() throws Exception {
        final StreamingPlayerBinder binder = liveBinder();
        // A one-second stream ends quickly; a second PLAYING with a STOPPED between them shows the
        // live binder started it again.
        binder.connect(backend.url("/audio/ondemand/short.wav?seconds=1"));
        runUntil(() -> count(PlayerState.PLAYING) >= 2);
        assertTrue(seen(PlayerState.STOPPED));
        binder.stop();
    }

    /**
     * The id goes into the URL path, so the prepared source shows which episode is loaded, and
     * seconds sets the length the backend serves.
     */
    static OnDemandItem item(final String id, final int seconds) {
        final OnDemandItem item = new OnDemandItem();
        item.id = id;
        item.title = "Episode " + id;
        item.hqUrl = backend.url("/audio/ondemand/" + id + ".wav?seconds=" + seconds);
        return item;
    }

    @Test
    public void onDemandPlaylist() throws Exception {
        final OnDemandService service = Robolectric.setupService(OnDemandService.class);
        final OnDemandPlayer player = service.binder;
        player.application = events::add;
        shadowOf(Looper.getMainLooper()).idle();
        // Two 200-second episodes, starting at index 0.
        player.playlist = Arrays.asList(item("first", 200), item("second", 200));
        player.playlistIndex = 0;
        final List<Integer> buffered = new CopyOnWriteArrayList<>();
        player.listener = new PlaybackProgressCallback() {
            public void onBufferChanged(final int percent) {
                buffered.add(percent);
            }

            public void onProgressChanged(final int percent) {
            }

            public void onPositionChanged(final int position) {
            }

            public void onPlayerStateChanged(final PlayerState state) {
            }

            public void onErrorSet(final String error) {
            }
        };

        player.startPlayback();
        runUntil(() -> seen(PlayerState.PLAYING));
        assertEquals(AudioEvent.AudioType.ON_DEMAND, first(PlayerState.PLAYING).type);

        player.togglePause();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(seen(PlayerState.PAUSED));
        assertFalse(player.exoPlayer.getPlayWhenReady());
        // Cleared so the PLAYING checked below comes from the resume and not from the first start.
        events.clear();
        player.togglePause();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(seen(PlayerState.PLAYING));
        assertTrue(player.exoPlayer.getPlayWhenReady());

        // Waits until the first episode's progress has been saved with a position above zero.
        runUntil(() -> {
            final OnDemandInfo info = player.dbHelper.getOnDemandInfo("first");
            return info != null && info.position > 0;
        });
        // The saved duration is in milliseconds: 200 seconds gives 200000.
        assertEquals(200000, player.dbHelper.getOnDemandInfo("first").duration);
        assertTrue(player.bufferedPercent > 0);
        // The last value passed to the listener must equal the player's own buffered percent.
        assertEquals(player.bufferedPercent, (int) buffered.get(buffered.size() - 1));

        // Seeking to 198000 ms leaves 2 seconds of the 200-second episode, so it ends quickly and
        // NEXT moves the index to 1.
        player.seekTo(198000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.exoPlayer.getCurrentPosition() >= 198000);
        runUntil(() -> seen(PlayerState.NEXT));
        assertEquals(1, player.playlistIndex);
        // Cleared so the PLAYING awaited next belongs to the second episode.
        events.clear();
        runUntil(() -> seen(PlayerState.PLAYING));
        assertEquals("/audio/ondemand/second.wav", player.preparedSource.getMediaItem().localConfiguration.uri.getPath());
    }

    @Test
    public void aGoodConnectionPlaysTheHighQualityUrl() throws Exception {
        final ConnectivityManager connectivity = (ConnectivityManager) ApplicationProvider.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is the case in which the high-quality URL must be chosen over
        // the low one.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        final OnDemandPlayer player = onDemandPlayer();
        final OnDemandItem item = item("high", 200);
        item.lqUrl = backend.url("/audio/ondemand/low.wav?seconds=200");
        player.playlist = Arrays.asList(item);
        player.startPlayback();
        runUntil(() -> player.preparedSource != null);
        assertEquals("/audio/ondemand/high.wav", player.preparedSource.getMediaItem().localConfiguration.uri.getPath());
        player.stopPlayback();
    }

    @Test
    public void anEndedPlaylistHoldsNoWakeLockOrNoisyReceiverOnceStopped() throws Exception {
        final OnDemandPlayer player = onDemandPlayer();
        player.playlist = Arrays.asList(item("ended", 1));
        player.startPlayback();
        runUntil(() -> seen(PlayerState.COMPLETE));
        player.stopPlayback();
        // Once playback has completed and been stopped, neither wake lock may be held and the
        // noisy receiver must not stay registered.
        assertFalse(player.cpuWakeLock.isHeld());
        assertFalse(player.wifiWakeLock.isHeld());
        assertTrue(shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext()).getRegisteredReceivers().stream()
                .noneMatch(registered -> registered.broadcastReceiver == player.noisyReceiver));
    }

    @Test
    public void aFailedEpisodeIsRetriedUntilItPlays() throws Exception {
        final OnDemandPlayer player = onDemandPlayer();
        final OnDemandItem item = item("retried", 200);
        final String working = item.hqUrl;
        // The episode first points at a URL that fails; at least two STOPPED states show it was
        // tried more than once.
        item.hqUrl = backend.url("/audio/ondemand/retried.mp3");
        player.playlist = Arrays.asList(item);
        player.startPlayback();
        runUntil(() -> count(PlayerState.STOPPED) >= 2);
        assertFalse(seen(PlayerState.PLAYING));
        // Restoring the working URL must let a later retry reach PLAYING, so each retry reads the
        // item's URL again.
        item.hqUrl = working;
        runUntil(() -> seen(PlayerState.PLAYING));
        player.stopPlayback();
    }

    @Test
    public void anEpisodeStartsAgainAfterItsEndWhenAsked() throws Exception {
        final OnDemandPlayer player = onDemandPlayer();
        // Set back to false before stopping.
        player.restartOnComplete = true;
        player.playlist = Arrays.asList(item("again", 1));
        player.startPlayback();
        runUntil(() -> seen(PlayerState.COMPLETE));
        events.clear();
        runUntil(() -> seen(PlayerState.PLAYING));
        player.restartOnComplete = false;
        player.stopPlayback();
    }

    @Test
    public void aCallPausesTheEpisodeAndItsEndResumesIt() throws Exception {
        final Context context = ApplicationProvider.getApplicationContext();
        // The permission is granted before the player starts, so its call-state listening can run.
        shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        final OnDemandPlayer player = onDemandPlayer();
        player.playlist = Arrays.asList(item("call", 200));
        player.startPlayback();
        runUntil(() -> seen(PlayerState.PLAYING));
        final TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call must pause playback, and the return to idle must resume it.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "0123");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.paused);
        assertFalse(player.exoPlayer.getPlayWhenReady());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.paused);
        assertTrue(player.exoPlayer.getPlayWhenReady());
        player.stopPlayback();
    }

    @Test
    public void theNotificationCarriesTheEpisodesArtwork() throws Exception {
        final Context context = ApplicationProvider.getApplicationContext();
        final OnDemandPlayer player = onDemandPlayer();
        final OnDemandItem item = item("art", 200);
        item.imageUrl = backend.url("/images/art.png");
        player.playlist = Arrays.asList(item);
        player.startPlayback();
        // The artwork loads asynchronously, so both it and PLAYING are awaited before the
        // notification is read.
        runUntil(() -> player.artwork != null && seen(PlayerState.PLAYING));
        final Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(player.notificationId);
        assertNotNull(notification.getLargeIcon());
        // The first model loader Glide holds for this URL must be the app's HttpStreamLoader.
        assertTrue(Glide.get(context).getRegistry().getModelLoaders(new GlideUrl(item.imageUrl)).get(0) instanceof HttpStreamLoader);
        player.stopPlayback();
    }

    @Test
    public void theLockScreenGetsTheOnDemandRemoteControl() {
        final OnDemandPlayer player = onDemandPlayer();
        // The remote control must be backed by a RemoteControlClient that has a media session.
        assertNotNull(((RemoteControlClient) player.remoteClient.client).getMediaSession());
    }
}
