/*
 * Checks the Cast controller singleton in Robolectric, where no Cast device exists. It stays
 * unavailable from initialize through menu setup, while the main screen's resumed page joins its
 * listeners and leaves them on pause. The start-up feeds must finish before MainActivity is built,
 * so the test idles the main looper with short sleeps until the app reports initialized.
 */
package app.chromecast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MenuItem;

import androidx.mediarouter.app.MediaRouteButton;

import com.bauermedia.downtownradio.R;
import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.MainActivity;
import com.renvolia.framework.chromecast.AimChromecast;
import com.renvolia.framework.controller.MainApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.api.ChromecastDialogFactory;
import backend.Backend;

/**
 * With no Play services and so no Cast device, the Cast controller reports itself unavailable,
 * while the pages still register with it and the Cast button is still set up.
 */
@RunWith(RobolectricTestRunner.class)
public class CastControllerTest {

    static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(8765);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unavailableWithoutADeviceWhilePagesRegisterAndTheButtonIsSetUp() throws Exception {
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
        AimChromecast cast = AimChromecast.getInstance();
        // Every call must return the same instance, because the test reads back the listeners that
        // pages registered with it.
        assertSame(cast, AimChromecast.getInstance());
        cast.initialize(app, null);
        assertFalse(cast.isAvailable());

        app.startInitFeed(null);
        // At most 200 rounds of idling plus 50 ms of sleep, about ten seconds. Idling runs posted
        // callbacks, and sleeping gives work off the main thread time to go on.
        for (int i = 0; i < 200 && !app.initialized; i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue("start-up feeds", app.initialized);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idle();

        // The resumed pages listen to the Cast player as they listen to the local one.
        Object page = activity.getSupportFragmentManager().findFragmentById(R.id.lytContentFrame);
        // The same page object is expected in the Cast listeners and in the local audio listeners.
        assertTrue(cast.listeners.contains(page));
        assertTrue(app.audioEventListeners.contains(page));

        // PlayerActivity.setupChromecastButton's steps when the config enables Cast.
        MenuItem item = activity.toolbar.getMenu().findItem(R.id.media_route_menu_item);
        cast.setupMenu(activity.toolbar.getMenu());
        MediaRouteButton button = (MediaRouteButton) item.getActionView();
        button.setDialogFactory(new ChromecastDialogFactory());
        idle();
        assertTrue(button.getDialogFactory() instanceof ChromecastDialogFactory);
        assertFalse(cast.isAvailable());

        // Pausing the activity is expected to take the page out of the Cast listeners, matching
        // its registration on resume.
        controller.pause();
        idle();
        assertFalse(cast.listeners.contains(page));
    }
}
