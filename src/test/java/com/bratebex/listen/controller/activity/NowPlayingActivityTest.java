/*
 * Drives NowPlayingActivity under Robolectric against the local backend on port 8765. playing()
 * prepares the app: it grants location, provides player services and loads the start-up feeds. It
 * then sets the current station through StationManager, starts playback, waits for a PLAYING event
 * and only then builds the screen. The tests check which skip control each kind of station gets:
 * an allowance-counted skip, a DVR skip within a seekable live window, or none. Others check the
 * track line and Stations button, and the show button during on-demand playback.
 */
package com.bratebex.listen.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static host.Host.waitFor;
import static host.Host.waitWithClock;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bauermedia.downtownradio.R;
import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.StationManager;
import com.bratebex.listen.model.StationSkipManager;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.AudioEvent;
import com.renvolia.framework.player.StreamingApplication.PlayerState;
import com.renvolia.framework.player.StreamingPlayerBinder;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.AppHelpers;
import backend.Backend;
import host.Host;
import host.PacedAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class NowPlayingActivityTest {

    static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(8765);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void showsTheCurrentTrackAndSendsTheMainScreenToATab() throws Exception {
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        app.startInitFeed(null);
        waitFor("start-up feeds", () -> app.initialized);
        StationManager.getInstance().setCurrentStation(app.initFeed.getStation("harbour"));
        // The track is set on nowPlayingFeed directly rather than coming from a feed request.
        app.nowPlayingFeed.setItem("The Dunes - Tide Line", null);

        NowPlayingActivity nowPlaying = Robolectric.buildActivity(NowPlayingActivity.class).setup().get();
        TextView track = nowPlaying.findViewById(R.id.txtNowPlayingLine2);
        waitFor("current track", () -> "The Dunes - Tide Line".contentEquals(track.getText()));

        nowPlaying.findViewById(R.id.btnStations).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(nowPlaying).getResultCode());
        // The result intent carries page 1, the Stations tab. The default of -1 makes a missing
        // extra fail.
        assertEquals(1, shadowOf(nowPlaying).getResultIntent().getIntExtra("page", -1));
        assertTrue(nowPlaying.isFinishing());
    }

    /** Plays the station through the app's own player calls, then opens Now Playing on it. */
    NowPlayingActivity playing(ListenMainApplication app, String station) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Host.providePlayerServices(app);
        app.startInitFeed(null);
        // Also waits for streamingBinder, which must exist before startPlayback is called below.
        waitWithClock("start-up feeds", () -> app.initialized && app.streamingBinder != null);
        StationManager.getInstance().setCurrentStation(app.initFeed.getStation(station));
        AtomicBoolean played = new AtomicBoolean();
        // compareAndSet(false, ...) only succeeds while the flag is false. Once a PLAYING event
        // sets it, later events cannot clear it again.
        app.addAudioEventListener(event -> played.compareAndSet(false, event.state == PlayerState.PLAYING));
        app.startPlayback();
        waitWithClock("station playing", played::get);
        NowPlayingActivity nowPlaying = Robolectric.buildActivity(NowPlayingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return nowPlaying;
    }


    @Test
    public void anRcsSkipPassesOverTheSongUntilTheAllowanceIsUsedAndTheResetGivesItBack() throws Exception {
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
        NowPlayingActivity nowPlaying = playing(app, "harbour-country");
        StationSkipManager skips = StationSkipManager.getInstance("harbour-country");
        // Clears the skip state held for this station, so the loop below counts up from 1.
        StationSkipManager.resetSkips(skips);
        List<Integer> songs = new CopyOnWriteArrayList<>();
        app.addAudioEventListener(event -> {
            if (event.state == PlayerState.METADATA) {
                String title = AppHelpers.parseIcyMetadata(event.data.getString("metadata")).get("streamTitle");
                // Records the number after the last space of the stream title; a title ending " 7"
                // adds 7. A title not ending in digits makes parseInt throw.
                songs.add(Integer.parseInt(title.substring(title.lastIndexOf(' ') + 1)));
            }
        });
        View skip = nowPlaying.findViewById(R.id.btnSkip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals(View.GONE, nowPlaying.findViewById(R.id.btnRadioSkip).getVisibility());

        // Each click must show up in skips.skips before the next one is made.
        for (int i = 1; i <= StationSkipManager.MAX_SKIPS; i++) {
            skip.performClick();
            final int taken = i;
            waitWithClock("skip taken", () -> skips.skips == taken);
        }
        // The audio already buffered keeps its songs; the stream as the station now sends it has passed over six.
        app.stopPlayback();
        // Idles so the stop is handled before the list is cleared; songs from the old buffer then
        // no longer count.
        shadowOf(Looper.getMainLooper()).idle();
        songs.clear();
        app.startPlayback();
        waitWithClock("the station's song", () -> !songs.isEmpty());
        // The first song heard after restarting must be number 1 + MAX_SKIPS.
        assertEquals(1 + StationSkipManager.MAX_SKIPS, (int) songs.get(0));
        assertTrue(!skip.isEnabled());

        app.stopPlayback();
        // Advancing the main looper by RESET_MS lets the reset run without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StationSkipManager.RESET_MS));
        assertTrue(skips.canSkip());
        // Refreshes the controls so the button reflects canSkip before it is checked.
        nowPlaying.updateControls();
        assertTrue(skip.isEnabled());
    }

    @Test
    @Config(shadows = PacedAudioTrack.class)
    public void theDvrSkipMovesTheHlsStationOnWithinItsWindow() throws Exception {
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
        NowPlayingActivity nowPlaying = playing(app, "lough-hits");
        assertEquals(View.VISIBLE, nowPlaying.findViewById(R.id.lytRadioSeekableControls).getVisibility());
        assertEquals(View.VISIBLE, nowPlaying.findViewById(R.id.btnRadioSkip).getVisibility());
        assertEquals(View.GONE, nowPlaying.findViewById(R.id.btnSkip).getVisibility());
        StreamingPlayerBinder engine = (StreamingPlayerBinder) app.streamingBinder;
        // The seek below is made only once the engine reports a seekable live window.
        waitWithClock("the live window", () -> engine.getAudioType() == AudioEvent.AudioType.LIVE_SEEKABLE);
        // Played in real time, the station stays where it is put: the next segment starts at 70 s.
        engine.exoPlayer.seekTo(65000);

        nowPlaying.findViewById(R.id.btnRadioSkip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The skip moves the player from 65000 ms to 70000 ms.
        assertEquals(70000, engine.exoPlayer.getCurrentPosition());
        app.stopPlayback();
    }

    @Test
    public void aStationWithoutSkipsShowsNoSkipButton() throws Exception {
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
        NowPlayingActivity nowPlaying = playing(app, "harbour");
        assertEquals(View.GONE, nowPlaying.findViewById(R.id.btnSkip).getVisibility());
        assertEquals(View.GONE, nowPlaying.findViewById(R.id.btnRadioSkip).getVisibility());
        // For a station without skips, the premium area is hidden as well as both skip buttons.
        assertEquals(View.GONE, nowPlaying.findViewById(R.id.lytPremium).getVisibility());
        app.stopPlayback();
    }

    @Test
    public void itsControlsFollowThePlayer() throws Exception {
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
        Host.providePlayerServices(app);
        app.startInitFeed(null);
        waitFor("start-up feeds", () -> app.initialized);
        NowPlayingActivity nowPlaying = Robolectric.buildActivity(NowPlayingActivity.class).setup().get();
        View showButton = nowPlaying.findViewById(R.id.btnShow);
        // Before anything on demand plays, there is no show button.
        assertEquals(View.GONE, showButton.getVisibility());

        AudibleOnDemandItem episode = new AudibleOnDemandItem();
        episode.id = "9002";
        episode.title = "Harbour Talk, 2 Jan";
        episode.type = "podcast_episode";
        // The duration and the seconds parameter in the audio address are both 600, so the item
        // and the served audio agree.
        episode.duration = 600;
        episode.hqUrl = backend.url("/audio/ondemand/9002.wav?seconds=600");
        app.playOnDemand(app.createOnDemandTrack(episode));
        // The show button must appear once the on-demand episode plays.
        waitWithClock("the episode's show button", () -> showButton.getVisibility() == View.VISIBLE);
    }
}
