package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bauermedia.downtownradio.R;
import com.bratebex.listen.controller.activity.MainActivity;
import com.bratebex.listen.model.BlockItem;
import com.bratebex.listen.model.StationListItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.browser.HomeFragment;
import app.browser.ShowsFragment;
import backend.Backend;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(AppStart.PORT);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void launcherLeadsToHomeWithItsContent() throws Exception {
        MainActivity main = AppStart.launch(null);
        // Tab 0 is where a plain launch lands.
        assertEquals(0, main.currentTab);
        String text = AppStart.screenText(main.getWindow().getDecorView());
        assertTrue(text, text.contains("Harbour FM"));
        // Home's rows come from the data: a featured station and a promo block of the config's blocksUrl.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.lytContentFrame);
        // launch only waited for some row; this waits until both a station item and a block item
        // are among Home's items.
        Host.waitWithClock("Home's rows", () -> home.items.stream().anyMatch(item -> item.data instanceof StationListItem)
                && home.items.stream().anyMatch(item -> item.data instanceof BlockItem));
    }

    @Test
    public void linkOpensItsScreen() throws Exception {
        MainActivity main = AppStart.launch("listen://shows");
        Host.waitWithClock("the linked screen", () -> main.getSupportFragmentManager().findFragmentById(R.id.lytContentFrame) instanceof ShowsFragment);
        // The shows link selects tab 2 as well as the page.
        assertEquals(2, main.currentTab);
    }
}
