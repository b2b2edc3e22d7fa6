/*
 * Tests ListenMainApplication against a local backend on port 8765: loading the start-up feeds and
 * reporting to a launch-screen observer, localized strings, now-playing for the current station,
 * station list feeds by type, failure handling in feeds, and preferences kept across a new
 * application object. Every wait on feed results goes through await.
 */
package com.bratebex.listen.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.bratebex.listen.model.StationListFeed;
import com.bratebex.listen.model.StationListItem;
import com.bratebex.listen.model.StationManager;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.api.ApiUrls;
import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ListenMainApplicationTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(8765);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds (the feeds load on OkHttp's threads). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds, each advancing the looper clock 10 ms and sleeping 10 ms of real
        // time, bound the wait to about four seconds before the final check fails with 'timed
        // out'.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Starts the start-up feeds with an observer standing in for the launch screen and returns
     * what it was told once the first notification arrives, the feed object or an error.
     */
    private static List<Object> startUp(ListenMainApplication app) throws InterruptedException {
        final List<Object> told = new ArrayList<>();
        Observer launchScreen = (observable, data) -> told.add(data);
        app.startInitFeed(launchScreen);
        await(() -> !told.isEmpty());
        return told;
    }

    @Test
    public void startsFromTheManifestAndLoadsItsStartupFeeds() throws Exception {
        ListenMainApplication app = ApplicationProvider.getApplicationContext();
        // The base URL points at the local backend.
        assertEquals("http://127.0.0.1:8765/", ApiUrls.baseUrl);
        assertFalse(app.initialized);

        List<Object> told = startUp(app);

        // On success the launch screen is told the init feed object itself.
        assertEquals(app.initFeed, told.get(0));
        assertTrue(app.initialized);
        assertEquals("harbour", app.globalConfigFeed.getValue(ApiUrls.appCode, "deepLinkDefaultStation"));
        assertEquals("Home", app.getLocalizedString("main_navbar_home"));
        assertEquals("Enjoying Listen?", app.initFeed.settingsItem.appRateMeTitle);
        assertEquals("Harbour FM", app.initFeed.getStation("harbour").getRootAttribute("name"));
        assertTrue(app.initFeed.getStation("harbour").getHqUrl().startsWith("http://127.0.0.1:8765/"));
        assertTrue(app.isPremiumEnabled());
        assertFalse("no billing, no premium", app.isPremiumUser());
    }

    @Test
    public void aFailedStartupFeedReachesTheLaunchScreen() throws Exception {
        ListenMainApplication app = ApplicationProvider.getApplicationContext();
        // A base URL under a path the backend does not serve makes the first start-up feed fail.
        ApiUrls.baseUrl = "http://127.0.0.1:8765/missing/";

        List<Object> told = startUp(app);

        assertTrue(told.get(0) instanceof Exception);
        assertFalse(app.initialized);
    }

    @Test
    public void aKeyTheLocalisationTableLacksShowsAsTheKey() throws Exception {
        ListenMainApplication app = ApplicationProvider.getApplicationContext();
        startUp(app);

        // A missing key comes back unchanged instead of as null or an empty string.
        assertEquals("no_such_text", app.getLocalizedString("no_such_text"));
        assertEquals("Home tab", app.getAccessibilityString("access_home_tab", "access_suffix_tab"));
    }

    @Test
    public void nowPlayingFollowsTheCurrentStation() throws Exception {
        ListenMainApplication app = ApplicationProvider.getApplicationContext();
        startUp(app);
        // Choosing lough-hits before refreshing makes the now-playing request go to that station,
        // as stoppedNowPlayingFeed's URL shows.
        StationManager.getInstance().setCurrentStation(app.initFeed.getStation("lough-hits"));

        app.refreshNowPlaying();
        await(() -> app.getNowPlayingItem() != null);

        assertTrue(app.stoppedNowPlayingFeed.getUrl().endsWith("/nowplaying/lough-hits"));
        assertNotNull(app.getNowPlayingItem().getTrackInfo());
    }

    @Test
    public void aStationListAskedByTypeHoldsOnlyThatType() throws Exception {
        StationListFeed boxSets = new StationListFeed();
        boxSets.setUrl(ApiUrls.boxSetStationListUrl());
        StationListFeed radio = new StationListFeed();
        radio.setUrl(ApiUrls.radioStationListUrl());

        // Both feeds load at once, and the wait ends only when each has stations.
        boxSets.startFeed();
        radio.startFeed();
        await(() -> boxSets.hasStations() && radio.hasStations());

        for (StationListItem station : boxSets.getStations()) {
            assertEquals("box set", station.stationType);
        }
        List<String> names = new ArrayList<>();
        for (StationListItem station : radio.getStations()) {
            assertEquals("radio", station.stationType);
            names.add(station.stationName);
        }
        // Radio lists include premium stations but leave out those of another app or region.
        assertTrue("premium stations are asked for", names.contains("Northern Gold"));
        assertFalse("another app's station", names.contains("Valley FM"));
        assertFalse("another region's station", names.contains("Shannon FM"));
    }

    @Test
    public void aNearbyStationsReplyWithNoBodyIsReportedAndLeavesTheFeaturedStationsReadable() {
        ListenMainApplication app = ApplicationProvider.getApplicationContext();
        final List<Object> told = new ArrayList<>();
        app.nearStationFeed.addObserver((observable, data) -> told.add(data));

        // An empty body is parsed directly, without a request, and the observer is told of an
        // exception instead of stations.
        app.nearStationFeed.parseData(new ByteArrayInputStream(new byte[0]));

        assertTrue(String.valueOf(told), told.get(0) instanceof Exception);
        // The featured list is still readable after the failure and is empty.
        assertTrue(app.getFeaturedStations().isEmpty());
    }

    @Test
    public void aFeedThatKeepsFailingStopsAfterItsMaximum() throws Exception {
        StationListFeed feed = new StationListFeed();
        final List<Object> told = new ArrayList<>();
        feed.addObserver((observable, data) -> told.add(data));
        feed.setUrl(ApiUrls.baseUrl + "stationlist");
        // With a one-unit interval and a limit of two errors, the failing URL reports two errors
        // and then the feed stops itself.
        feed.setUpdateInterval(1);
        feed.setMaxLoadErrors(2);

        feed.startFeed();
        await(() -> told.size() == 2);
        await(() -> !feed.isRunning());

        assertTrue(told.get(0) instanceof Exception);
        assertFalse(feed.hasStations());
    }

    @Test
    public void aSettingSurvivesARestartOfTheAppObject() {
        ListenMainApplication app = ApplicationProvider.getApplicationContext();
        // The stored count is committed so the new object reads it from the same preferences.
        app.prefs.putInt(3, "appStarts");
        app.prefs.commit();
        String deviceId = app.defaultDeviceId;

        // Attaching the existing base context in the initializer makes onCreate run against the
        // same storage as the first object.
        ListenMainApplication restarted = new ListenMainApplication() {
            {
                attachBaseContext(app.getBaseContext());
            }
        };
        restarted.onCreate();

        assertEquals("the restart is counted as a start", 4, restarted.prefs.readInt("appStarts"));
        assertEquals(deviceId, restarted.defaultDeviceId);
    }
}
