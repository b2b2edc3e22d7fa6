/*
 * Tests the advert manager on its own: choosing the next advert from ad units fetched from the
 * local backend, parsing feeds handed in as streams, and reporting a failed audio fetch. Observers
 * receive the parsed unit list when a parse succeeds and an exception when it fails.
 */
package com.renvolia.framework.model.okhttp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static host.Host.waitFor;

import com.renvolia.framework.controller.MainApplication;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AimAdvertManagerTest {
    static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(8765);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /**
     * Null-safe, so an empty pick shows up as null in the list of picks.
     */
    private static String id(AimAdvert advert) {
        return advert == null ? null : advert.id;
    }

    @Test
    public void nextAdvertSkipsClosedWindowsAndKeepsTheGapAndTheDailyThrottle() throws Exception {
        MainApplication app = MainApplication.instance;
        // Built over the app's shared prefs, so the last-shown time it stores is the one the loop
        // below rewinds.
        AimAdvertManager adverts = new AimAdvertManager(app, app.prefs);
        adverts.setUrl(backend.url("/adverts/listen"));
        adverts.startFeed();
        waitFor("ad units", () -> !adverts.adUnits.isEmpty());

        assertEquals("summer-sessions", id(adverts.nextAdvert()));
        // Ten minutes' gap after any house advert.
        assertNull(adverts.nextAdvert());
        List<String> picked = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Each pass moves the stored last-shown time back by 601000 ms, one second past the
            // ten-minute gap, so only the daily limits and the time windows decide the pick.
            app.prefs.putLong(app.prefs.readLong("aimAdvertLastShown") - 601000L, "aimAdvertLastShown");
            app.prefs.commit();
            picked.add(id(adverts.nextAdvert()));
        }
        // Three a day of the first, two of the next; the one outside its window never.
        assertEquals(Arrays.asList("summer-sessions", "summer-sessions", "weekend-countdown", "weekend-countdown", null), picked);
    }

    @Test
    public void anEntryThatIsNotAnAdvertKeepsTheAdvertsBeforeItAndAnUnreadableFeedKeepsTheLastUnits() {
        MainApplication app = MainApplication.instance;
        AimAdvertManager adverts = new AimAdvertManager(app, app.prefs);
        List<Object> told = new ArrayList<>();
        adverts.addObserver((observable, data) -> told.add(data));

        // The second entry is a bare string: the advert before it is kept and the valid one after
        // it is dropped.
        adverts.parseData(new ByteArrayInputStream("[{\"id\":\"u\",\"adverts\":[{\"id\":\"a\"},\"b\",{\"id\":\"c\"}]}]".getBytes(StandardCharsets.UTF_8)));
        assertEquals(1, adverts.adUnits.get(0).adverts.size());
        assertEquals("a", adverts.adUnits.get(0).adverts.get(0).id);
        // Observers get the manager's own list object.
        assertSame(adverts.adUnits, told.get(0));

        ArrayList<AimAdvertAdUnit> kept = adverts.adUnits;
        // An object where a list of units is expected: the earlier list object stays in place and
        // observers get an exception instead.
        adverts.parseData(new ByteArrayInputStream("{\"adverts\":[]}".getBytes(StandardCharsets.UTF_8)));
        assertSame(kept, adverts.adUnits);
        assertTrue(told.get(1) instanceof Exception);
    }

    @Test
    public void aFailedAudioFetchTellsTheObserversTheError() throws Exception {
        MainApplication app = MainApplication.instance;
        List<Object> told = new ArrayList<>();
        app.aimAdverts.addObserver((observable, data) -> told.add(data));

        // This fetch fails, and observers must receive an IOException rather than a file path.
        app.aimAdverts.requestAudio(backend.url("/audio/ondemand/missing.mp3"));
        waitFor("the observers told", () -> !told.isEmpty());
        assertTrue(String.valueOf(told.get(0)), told.get(0) instanceof IOException);
    }
}
