package com.bratebex.listen.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static host.Host.waitFor;

import android.Manifest;
import android.app.Activity;
import android.widget.TextView;

import com.bauermedia.downtownradio.R;
import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.StationManager;
import com.renvolia.framework.controller.MainApplication;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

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
}
