/*
 * Launches AppLaunchActivity the way Android would. It checks that the activity loads the start-up
 * feeds from the local backend and then starts the main screen with a house advert on top, or
 * shows an error with a retry when the backend is down.
 */
package app.playbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static host.Host.waitFor;

import android.content.Intent;
import android.view.View;

import com.bauermedia.downtownradio.R;
import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.MainActivity;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.controller.activity.AimAdvertActivity;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import bc.c_2;

/**
 * The launcher as Android starts it: it loads the start-up feeds from the backend replacement and
 * then opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunchActivityTest {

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
    public void opensTheMainScreenOnceTheStartupFeedsAreIn() throws Exception {
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
        // Cleared first, so the assertion below sees the ad unit requested by this launch and not
        // one left by another test.
        c_2.lastAdUnitId = null;
        AppLaunchActivity launch = Robolectric.buildActivity(AppLaunchActivity.class).setup().get();
        // setup only starts the feed load; initialization finishes later, during the wait.
        assertTrue(!app.initialized);

        // The clock stands still, so the ad's timeout cannot fire: the stand-in's "no fill" for the
        // configured unit lets the launch go on.
        waitFor("main screen started", () -> shadowOf(launch).peekNextStartedActivity() != null);
        assertEquals(app.getDfpAndroidId(), c_2.lastAdUnitId);

        // The house advert that is due opens over the main screen (the last started comes first).
        assertEquals(AimAdvertActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        Intent started = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(app.initialized);
        assertTrue(launch.isFinishing());
    }

    @Test
    public void failedStartupFeedsOfferARetryThatCarriesOn() throws Exception {
        // Stopping the shared backend makes the start-up feeds fail. It is restarted before the
        // retry, so stopBackend still has a running backend to stop after the class.
        backend.stop();
        AppLaunchActivity launch = Robolectric.buildActivity(AppLaunchActivity.class).setup().get();

        waitFor("error shown", () -> launch.findViewById(R.id.lytError).getVisibility() == View.VISIBLE);
        // While the error is shown, no activity may have been started.
        assertTrue(shadowOf(launch).peekNextStartedActivity() == null);

        backend = Backend.start(8765);
        launch.findViewById(R.id.btnRetry).performClick();
        waitFor("main screen started", () -> shadowOf(launch).peekNextStartedActivity() != null);
        assertNotNull(shadowOf(launch).getNextStartedActivity());
    }
}
