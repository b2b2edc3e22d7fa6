/*
 * Plays a car head unit against the app: a MediaBrowserCompat connects to
 * ListenAndroidAutoService, browses the media tree and drives playback through the service's
 * session callback, while a MediaControllerCompat on the same session reads back playback state.
 * Each test calls connectCar first, usually after the start-up feeds have loaded, then waits on
 * state changes, since playback and feed loading run off the test thread. One backend on port 8765
 * serves the whole class.
 */
package com.bratebex.listen.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static host.Host.waitFor;
import static host.Host.waitWithClock;

import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserCompat.MediaItem;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.bratebex.listen.model.ShowItem;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.OnDemandPlayer;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;
import feed.Feed;
import host.Host;
import host.PacedAudioTrack;
import okhttp3.OkHttpClient;
import tts.TtsManager;

/** A car's head unit browsing and driving the app through its Android Auto service. */
@RunWith(RobolectricTestRunner.class)
public class ListenAndroidAutoServiceTest {
    /**
     * Static because startBackend starts it once and every test of the class shares it.
     */
    static Backend backend;

    ListenMainApplication app;
    ListenAndroidAutoService service;
    MediaBrowserCompat car;
    MediaControllerCompat controller;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(8765);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** The car disconnects, and Android unbinds the service. */
    @After
    public void disconnectCar() {
        // A test that failed before connectCar built the browser leaves car null, with nothing to
        // disconnect.
        if (car != null) {
            car.disconnect();
            service.onUnbind(null);
        }
    }

    /** The car connects to the app, which a listener has started or not. */
    void connectCar(boolean started) throws Exception {
        app = (ListenMainApplication) MainApplication.instance;
        Host.providePlayerServices(app);
        // With started false the start-up feeds are not loaded here, so the car connects to an app
        // that has not finished initializing.
        if (started) {
            app.startInitFeed(null);
            waitFor("start-up feeds", () -> app.initialized);
        }
        service = (ListenAndroidAutoService) Host.provideMediaBrowserService(app);
        car = new MediaBrowserCompat(app, new ComponentName(app, service.getClass()), new MediaBrowserCompat.ConnectionCallback(), null);
        car.connect();
        waitFor("car connected", car::isConnected);
        // The controller can only be built once the car is connected, because the session token
        // comes from the connection.
        controller = new MediaControllerCompat(app, car.getSessionToken());
    }

    /**
     * Returns at once with an empty reference that onChildrenLoaded fills later, so callers either
     * poll it or check that it stays empty.
     */
    AtomicReference<List<MediaItem>> subscribe(String parentId) {
        AtomicReference<List<MediaItem>> loaded = new AtomicReference<>();
        car.subscribe(parentId, new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(String id, List<MediaItem> children) {
                loaded.set(children);
            }
        });
        return loaded;
    }

    List<MediaItem> children(String parentId) throws InterruptedException {
        AtomicReference<List<MediaItem>> loaded = subscribe(parentId);
        waitFor(parentId, () -> loaded.get() != null);
        // Unsubscribing after the first answer keeps later loads of the same parent from reaching
        // this callback.
        car.unsubscribe(parentId);
        return loaded.get();
    }

    /** The car's buttons: under Robolectric a controller's commands do not reach the session, so they go to the service's session callback, as Android hands them on. */
    MediaSessionCompat.Callback buttons() {
        return service.new MediaSessionCallback();
    }

    /**
     * Waits until the controller reports state and, if item is not null, the app's current item
     * has that id: the on-demand item's id when one is set, otherwise the current station's id.
     */
    void waitForState(int state, String item) throws InterruptedException {
        waitWithClock("state " + state + " of " + item, () -> controller.getPlaybackState().getState() == state
                && (item == null || (app.onDemandItem != null ? app.onDemandItem.id : app.currentStation.getId()).equals(item)));
    }

    @Test
    public void aCarBrowsesTheStationsTheShowsAndAShowsEpisodes() throws Exception {
        connectCar(true);

        List<MediaItem> root = children(car.getRoot());
        // Station ids take the form '<station>|stations', shows 'shows/<id>', and episodes
        // '<episode>|shows/<id>', as the assertions below show.
        assertEquals("stations", root.get(0).getMediaId());
        assertEquals("Stations", root.get(0).getDescription().getTitle().toString());
        assertEquals("shows", root.get(1).getMediaId());
        assertTrue(root.get(1).isBrowsable());

        List<MediaItem> stations = children("stations");
        assertEquals(app.initFeed.stations.size(), stations.size());
        assertEquals("harbour|stations", stations.get(0).getMediaId());
        assertEquals("Harbour FM", stations.get(0).getDescription().getTitle().toString());
        assertTrue(stations.get(0).isPlayable());

        List<MediaItem> shows = children("shows");
        ShowItem show = app.showsFeed.getShows().get(1);
        assertEquals(app.showsFeed.getShows().size(), shows.size());
        assertEquals("shows/" + show.id, shows.get(1).getMediaId());
        assertEquals(show.title, shows.get(1).getDescription().getTitle().toString());

        List<MediaItem> episodes = children("shows/" + show.id);
        // The episode list is compared with service.episodesFeed, whose first entry belongs to the
        // browsed show.
        assertEquals(service.episodesFeed.getAllAudibles().size(), episodes.size());
        assertEquals(show.title, service.episodesFeed.getAllAudibles().get(0).show);
        assertEquals(service.episodesFeed.getAllAudibles().get(0).id + "|shows/" + show.id, episodes.get(0).getMediaId());
        assertTrue(episodes.get(0).isPlayable());
    }

    @Test
    @Config(shadows = PacedAudioTrack.class) // the HLS station keeps playing behind its live edge, as on a device
    public void aStationPlaysWithItsNowPlayingTextStopsAndOthersFollow() throws Exception {
        connectCar(true);

        buttons().onPlayFromMediaId("harbour|stations", null);
        waitForState(PlaybackStateCompat.STATE_PLAYING, "harbour");
        assertTrue(app.streamingBinder.isPlaying());
        assertEquals(0, controller.getPlaybackState().getActiveQueueItemId());
        // Masking with STOP and PAUSE and getting only STOP shows that a live station offers stop
        // but not pause.
        assertEquals(PlaybackStateCompat.ACTION_STOP, controller.getPlaybackState().getActions() & (PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE));
        waitFor("now playing", () -> app.getNowPlayingItem() != null);
        MediaMetadataCompat metadata = service.getCurrentMetadata();
        assertEquals("harbour|stations", metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
        assertEquals("Harbour FM", metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        // The now-playing track text becomes the metadata artist line.
        assertEquals(app.getNowPlayingItem().getTrackInfo(), metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));

        buttons().onStop();
        waitForState(PlaybackStateCompat.STATE_STOPPED, null);
        assertFalse(app.streamingBinder.isPlaying());

        buttons().onPlayFromMediaId("lough-hits|stations", null);
        waitForState(PlaybackStateCompat.STATE_PLAYING, "lough-hits");
        assertTrue(app.streamUrl.contains("lough-hits"));

        // The station at index 3 is expected next; it becomes the active queue item and is saved
        // as the last played station.
        String next = app.initFeed.stations.get(3).getId();
        buttons().onSkipToNext();
        waitForState(PlaybackStateCompat.STATE_PLAYING, next);
        assertTrue(app.streamUrl.contains(next));
        assertEquals(3, controller.getPlaybackState().getActiveQueueItemId());
        assertEquals(next, app.prefs.readString("lastPlayedStationId"));
    }

    @Test
    @Config(shadows = PacedAudioTrack.class) // the episode plays in real time, so its playing state holds between the car's steps
    public void anEpisodePausesResumesAndTheQueueWrapsForwardAndStopsAtTheStart() throws Exception {
        connectCar(true);
        String show = children("shows").get(0).getMediaId();
        List<MediaItem> episodes = children(show);
        // Episode media ids carry the episode id before the '|', which is what waitForState
        // compares.
        String first = episodes.get(0).getMediaId().split("\\|")[0];
        String last = episodes.get(episodes.size() - 1).getMediaId().split("\\|")[0];

        buttons().onPlayFromMediaId(episodes.get(episodes.size() - 1).getMediaId(), null);
        waitForState(PlaybackStateCompat.STATE_PLAYING, last);
        assertTrue(app.isOnDemandPlaying());
        assertEquals(episodes.get(episodes.size() - 1).getDescription().getTitle().toString(),
                service.getCurrentMetadata().getString(MediaMetadataCompat.METADATA_KEY_TITLE));

        buttons().onPause();
        waitForState(PlaybackStateCompat.STATE_PAUSED, last);
        assertTrue(app.isOnDemandPaused());
        buttons().onPlay();
        waitForState(PlaybackStateCompat.STATE_PLAYING, last);
        assertFalse(app.isOnDemandPaused());

        // Skipping forward from the last episode wraps to the first, queue id 0.
        buttons().onSkipToNext();
        waitForState(PlaybackStateCompat.STATE_PLAYING, first);
        assertEquals(0, controller.getPlaybackState().getActiveQueueItemId());
        // At the first episode skip-to-next is offered and skip-to-previous is not.
        assertEquals(PlaybackStateCompat.ACTION_SKIP_TO_NEXT, controller.getPlaybackState().getActions()
                & (PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS));

        buttons().onSkipToPrevious();
        // Skipping back at the start reports buffering at once, then plays the first episode again
        // instead of moving before it.
        assertEquals(PlaybackStateCompat.STATE_BUFFERING, controller.getPlaybackState().getState());
        waitForState(PlaybackStateCompat.STATE_PLAYING, first);
        assertEquals(0, controller.getPlaybackState().getActiveQueueItemId());
    }

    @Test
    @Config(shadows = PacedAudioTrack.class) // the episode plays in real time, so it is still playing when the call comes
    public void aCallTakingTheAudioFocusPausesTheEpisode() throws Exception {
        connectCar(true);
        MediaItem episode = children(children("shows").get(0).getMediaId()).get(0);
        buttons().onPlayFromMediaId(episode.getMediaId(), null);
        waitForState(PlaybackStateCompat.STATE_PLAYING, episode.getMediaId().split("\\|")[0]);

        // Android tells the listener of the granted request that a call has taken the focus.
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // AUDIOFOCUS_LOSS_TRANSIENT goes straight to the listener of the last focus request, and
        // idling the looper lets the app's resulting work run before the checks.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.isOnDemandPaused());
        // The player behind onDemandBinder is checked too, so the pause reached ExoPlayer and not
        // only the app's flags.
        assertFalse(((OnDemandPlayer) app.onDemandBinder).exoPlayer.getPlayWhenReady());
    }

    @Test
    public void aSearchThatMatchesNothingIsAnsweredAloud() throws Exception {
        connectCar(true);

        buttons().onPlayFromSearch("polka", null);
        shadowOf(Looper.getMainLooper()).idle();

        // The spoken text is read from the Robolectric shadow of the TTS manager's TextToSpeech.
        assertEquals("No results found for polka", shadowOf(TtsManager.getInstance().textToSpeech).getLastSpokenText());
    }

    @Test
    public void aCarConnectingBeforeTheAppIsUpIsAnsweredOnceItIs() throws Exception {
        CountDownLatch network = new CountDownLatch(1);
        // Feed requests are held until the latch is counted down; the returned client is put back
        // in the finally block so later tests load feeds normally.
        OkHttpClient client = Host.holdFeeds(network);
        try {
            connectCar(false);
            assertTrue(app.starting);
            AtomicReference<List<MediaItem>> root = subscribe(car.getRoot());
            shadowOf(Looper.getMainLooper()).idle();
            // After idling, the root request is still unanswered while the feeds are held.
            assertNull(root.get());

            network.countDown();
            // Releasing the latch lets the feeds load, and the waiting subscription is then
            // answered with the full root.
            waitFor("root once the app is up", () -> root.get() != null);
            assertTrue(app.initialized);
            assertEquals("stations", root.get().get(0).getMediaId());
        } finally {
            Feed.client = client;
        }
    }
}
