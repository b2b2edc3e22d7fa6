package com.bratebex.listen.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static host.Host.waitFor;
import static host.Host.waitWithClock;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bauermedia.downtownradio.R;
import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.StationManager;
import com.renvolia.framework.controller.MainApplication;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import host.Host;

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
        app.nowPlayingFeed.setItem("The Dunes - Tide Line", null);

        NowPlayingActivity nowPlaying = Robolectric.buildActivity(NowPlayingActivity.class).setup().get();
        TextView track = nowPlaying.findViewById(R.id.txtNowPlayingLine2);
        waitFor("current track", () -> "The Dunes - Tide Line".contentEquals(track.getText()));

        nowPlaying.findViewById(R.id.btnStations).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(nowPlaying).getResultCode());
        assertEquals(1, shadowOf(nowPlaying).getResultIntent().getIntExtra("page", -1));
        assertTrue(nowPlaying.isFinishing());
    }

    @Test
    public void itsControlsFollowThePlayer() throws Exception {
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
        Host.providePlayerServices(app);
        app.startInitFeed(null);
        waitFor("start-up feeds", () -> app.initialized);
        NowPlayingActivity nowPlaying = Robolectric.buildActivity(NowPlayingActivity.class).setup().get();
        View showButton = nowPlaying.findViewById(R.id.btnShow);
        assertEquals(View.GONE, showButton.getVisibility());

        AudibleOnDemandItem episode = new AudibleOnDemandItem();
        episode.id = "9002";
        episode.title = "Harbour Talk, 2 Jan";
        episode.type = "podcast_episode";
        episode.duration = 600;
        episode.hqUrl = backend.url("/audio/ondemand/9002.wav?seconds=600");
        app.playOnDemand(app.createOnDemandTrack(episode));
        waitWithClock("the episode's show button", () -> showButton.getVisibility() == View.VISIBLE);
    }
}
