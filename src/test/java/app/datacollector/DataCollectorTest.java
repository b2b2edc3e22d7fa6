/*
 * Checks two config holders and a timed collection window. Each holder takes a module config
 * through its listener and keeps the base URL and its endpoint config. When the module entry is
 * missing or has another type, it falls back to a null URL and a disabled default. The window test
 * runs MultiActionRunnable twice on one collector and then waits for the scheduled end.
 */
package app.datacollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obleno.core.zc.ZCEventType;
import com.obleno.core.zc.model.ZCConfig;
import com.obleno.datacollector.DataCollectorManager;
import com.obleno.datacollector.config.ConfigDataCollector;
import com.obleno.datacollector.config.ConfigEndpoints;
import com.obleno.datacollector.config.ConfigProfile;
import com.obleno.datacollector.config.ConfigSelfDeclared;
import com.obleno.obfuscated.i0.c_2;

import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataCollectorTest {

    /**
     * Puts module under the data collector's module id, the key the holders look up.
     */
    static ZCConfig config(Object module) {
        return new ZCConfig(Map.of(DataCollectorManager.INSTANCE.getModuleId(), module));
    }

    @Test
    public void configHoldersTakeTheModulesConfigAndFallBackToDefaultsWithoutIt() {
        ConfigProfile profile = new ConfigProfile(true, "profile");
        ConfigSelfDeclared selfDeclared = new ConfigSelfDeclared(true, "self_declared");
        ZCConfig withModule = config(new ConfigDataCollector(true, "https://collector.example/", new ConfigEndpoints(profile, selfDeclared)));
        ProfileConfigHolder profileHolder = new ProfileConfigHolder();
        SelfDeclaredConfigHolder selfDeclaredHolder = new SelfDeclaredConfigHolder();

        profileHolder.zcListener.onReceiveZCEvent(withModule, ZCEventType.UPDATED);
        selfDeclaredHolder.zcListener.onReceiveZCEvent(withModule, ZCEventType.UPDATED);
        assertEquals("https://collector.example/", profileHolder.baseUrl);
        assertSame(profile, profileHolder.profileConfig);
        assertEquals("https://collector.example/", selfDeclaredHolder.baseUrl);
        assertSame(selfDeclared, selfDeclaredHolder.selfDeclaredConfig);

        // Two ways of having no config: an empty map, and an entry of the wrong type under the
        // right id. Both are expected to reset the holders rather than keep the earlier values.
        profileHolder.zcListener.onReceiveZCEvent(new ZCConfig(Map.of()), ZCEventType.UPDATED);
        selfDeclaredHolder.zcListener.onReceiveZCEvent(config("not a collector's config"), ZCEventType.UPDATED);
        assertNull(profileHolder.baseUrl);
        assertFalse(profileHolder.profileConfig.getEnabled());
        assertNull(selfDeclaredHolder.baseUrl);
        assertFalse(selfDeclaredHolder.selfDeclaredConfig.getEnabled());
    }

    @Test
    public void theTimedWindowStartsTheCollectionAndEndsItAfterItsDuration() throws Exception {
        c_2 collector = new c_2(new ScheduledThreadPoolExecutor(1), new c_2.Config(1));
        new MultiActionRunnable(collector, 0).run();
        Future<?> firstEnd = collector.f;
        // A second run before the first window ends is expected to cancel the end that the first
        // run scheduled, while collection stays on.
        new MultiActionRunnable(collector, 0).run();
        assertTrue(collector.g);
        assertTrue(firstEnd.isCancelled());

        long started = collector.k;
        // Blocks until the scheduled end has run. With a config of 1, the window is expected to
        // last at least 1000 ms from the recorded start.
        collector.f.get();
        assertFalse(collector.g);
        assertTrue(System.currentTimeMillis() - started >= 1000);
    }
}
