/*
 * Starts the app with consent given for one audience vendor, waits for its start-up feeds, turns
 * the segments toast on in the global config, and then builds MainActivity twice. The first launch
 * shows the toast before any segments arrive, and the second shows it after SegmentsManager has
 * received them. Setup empties StartupTask.reportedSegments and the SegmentsManager list, so
 * segments left over from another test in the same process cannot reach the first toast.
 */
package com.bratebex.listen.controller.activity;

import static org.junit.Assert.assertEquals;
import static host.Host.waitFor;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.SourcepointManager;
import com.renvolia.framework.controller.MainApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

import app.api.SegmentsManager;
import backend.Backend;
import consent.ConsentStandIn;
import host.Host;
import startup.StartupTask;

/** The app's start with the listener's consent to the audience SDK: its segments reach the segments toast. */
@RunWith(RobolectricTestRunner.class)
public class SegmentsToastTest {
    Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(8765);
        ConsentStandIn.setConsentedVendorsForTest(Set.of(SourcepointManager.VENDOR_COVATIC));
        StartupTask.reportedSegments = null;
        SegmentsManager.getInstance().clear();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void withConsentTheSdksSegmentsAppearInTheToast() throws Exception {
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
        Host.providePlayerServices(app);
        app.startInitFeed(null);
        waitFor("start-up feeds", () -> app.initialized);
        // The flag is written into the config that start-up loaded, after start-up and before any
        // activity is built, so both launches read it as on.
        app.globalConfigFeed.values.get("all").put("serendipityToastSegments", "true");

        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("Covatic Segments: none", ShadowToast.getTextOfLatestToast());
        // The second activity is built only once segments exist, so its toast lists them instead
        // of none.
        waitFor("segments", () -> !SegmentsManager.getInstance().segments.isEmpty());
        Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals("Covatic Segments: group-4, lives-in-UKN06", ShadowToast.getTextOfLatestToast());
    }
}
