/*
 * Two clients of one user, differing only in device id, run against a backend that is started
 * fresh before each test and stopped after it. start() gives each client a state engine. Events
 * processed on the phone's engine and synced put the phone in the listener cohort while the tablet
 * stays out of it. The tablet enters the cohort only after its own sync, so the phone's plays
 * reached it through the backend.
 */
package com.welredor.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import app.rx.StateEngine;

import com.welredor.android.engine.model.Event;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend;

/** The SDK's state sync: two devices of one listener against the SDK's server replacement. */
@RunWith(RobolectricTestRunner.class)
public class WelredorTest {
    Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(8765);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Same base URL, app key and user for both; only the device id differs.
     */
    static Welredor device(String deviceId) {
        return new Welredor(ApplicationProvider.getApplicationContext(), "http://127.0.0.1:8765/welredor/", "listen", "user1", deviceId, null);
    }

    static Event play(String time) {
        // A Play event with duration 90 on s1; two of them are processed together below.
        return new Event("Play", Map.of("duration", 90), time, "s1", null);
    }

    @Test
    public void oneDevicesEventsReachTheOtherDeviceThroughTheSync() {
        Welredor phone = device("phone");
        Welredor tablet = device("tablet");
        StateEngine phoneEngine = phone.start().blockingGet();
        StateEngine tabletEngine = tablet.start().blockingGet();

        phoneEngine.processEvents(new ArrayList<>(List.of(play("2026-01-05T10:00:00Z"), play("2026-01-05T10:05:00Z"))));
        phone.sync(phoneEngine);
        assertTrue(phone.getCohorts().toString(), phone.getCohorts().contains("listener"));
        // The tablet has not synced yet, so it must not have the cohort.
        assertFalse(tablet.getCohorts().contains("listener"));

        tablet.sync(tabletEngine);
        assertTrue("the phone's plays, merged: " + tablet.getCohorts(), tablet.getCohorts().contains("listener"));
    }
}
