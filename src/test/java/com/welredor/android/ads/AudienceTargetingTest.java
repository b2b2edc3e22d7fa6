/*
 * Starts the test backend once for the class and waits until the audience engine reports cohorts.
 * It then launches AppLaunchActivity and checks that the ad request this launch triggers carries
 * those cohorts as one comma-joined custom targeting value.
 */
package com.welredor.android.ads;

import static org.junit.Assert.assertEquals;
import static host.Host.waitFor;

import app.playbar.AppLaunchActivity;

import com.bratebex.listen.model.welredor.WelredorManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/**
 * The audience SDK as the app starts it: the script, segments and models come from its server, and the
 * launch interstitial's request builder carries the cohorts the engine computed.
 */
@RunWith(RobolectricTestRunner.class)
public class AudienceTargetingTest {
    static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Port 8765 is AppStart.PORT, the number the other start tests give their backend.
        backend = Backend.start(8765);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void launchRequestCarriesTheEnginesCohorts() throws Exception {
        // The app object started the SDK; the listener taps the icon once its cohorts are in.
        waitFor("cohorts computed", () -> !WelredorManager.getInstance().getWelredor().getCohorts().isEmpty());
        // Cleared only after the cohorts are in, so the wait below can pass only on a request made
        // by this launch, not on one left over from app start.
        bc.c_2.lastRequest = null;
        Robolectric.buildActivity(AppLaunchActivity.class).setup();
        waitFor("the launch interstitial requested", () -> bc.c_2.lastRequest != null);

        // The two cohorts arrive joined by a comma in this order, under the builder's targeting
        // key.
        assertEquals("news_lookalike,radio_fan", bc.c_2.lastRequest.customTargeting.get(WelredorAdManagerAdRequestBuilder.TARGETING_KEY));
    }
}
