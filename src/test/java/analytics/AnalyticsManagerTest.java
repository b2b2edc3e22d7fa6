/*
 * Runs analytics end to end under Robolectric against a local Backend on port 8765, started once
 * for the class, whose queue keeps every message posted to it. The tests cover the XML that app
 * events produce, the rule that turns analytics on, and how events logged during a send are kept
 * for the next batch.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.amazonaws.Request;
import com.amazonaws.Response;
import com.amazonaws.handlers.RequestHandler2;
import com.bratebex.listen.controller.ListenMainApplication;

import java.time.Duration;
import java.util.function.Supplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(8765);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the supplier gives a value (feeds and the queue client work on other threads). */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        // At most 1000 rounds of 10 ms of looper time plus a 10 ms sleep, so a wait fails after at
        // least 10 seconds of real time.
        for (int i = 0; i < 1000 && value.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertNotNull("timed out", value.get());
        return value.get();
    }

    @Test
    public void anAdvertTrackedWithAnalyticsOnReachesTheQueueAsTheLoggersXml() throws Exception {
        ListenMainApplication app = ApplicationProvider.getApplicationContext();
        app.startInitFeed(null);
        await(() -> app.initialized ? app : null);
        assertTrue(app.analytics.enabled);

        app.analytics.tracker.trackAdImpression("advert-42");
        app.analytics.logger.thread.interrupt();
        // All tests in the class share one queue, so the message is picked by its advert id rather
        // than by its position.
        String sent = await(() -> backend.queue.messages().stream().filter(m -> m.contains("advert-42")).findFirst().orElse(null));

        // The batch is one events element: the app.start event comes first, and the impression
        // comes last as advert.didAppear, ending with the device id and advert id.
        assertTrue(sent, sent.startsWith("<events version=\"1\"><event><eventType>app.start</eventType><eventCategory>app</eventCategory>"));
        assertTrue(sent, sent.contains("<event><eventType>advert.didAppear</eventType><eventCategory>advert</eventCategory>"
                + "<osName>Android</osName><appVersion>1.0</appVersion><appId>" + app.getPackageName() + "</appId><time>"));
        assertTrue(sent, sent.endsWith("<deviceId>" + app.defaultDeviceId + "</deviceId><advertId>advert-42</advertId></event></events>"));
    }

    @Test
    public void onlyTrueInAnyCaseTurnsAnalyticsOn() {
        Context context = ApplicationProvider.getApplicationContext();
        String queueUrl = backend.url("/queue/analytics");

        // The lambda answers the enabled key and returns the queue URL for every other key. "yes"
        // is not accepted, so the logger gets no queue URL and no thread.
        AnalyticsManager off = new AnalyticsManager(context, (scope, key) -> key.equals("aimAnalyticsEnabled") ? "yes" : queueUrl);
        off.configureAnalytics();
        assertFalse(off.enabled);
        assertNull(off.logger.queueUrl);
        assertNull(off.logger.thread);

        // Upper-case "TRUE" is accepted, so the check ignores case.
        AnalyticsManager on = new AnalyticsManager(context, (scope, key) -> key.equals("aimAnalyticsEnabled") ? "TRUE" : queueUrl);
        on.configureAnalytics();
        on.tracker.trackAdClick("advert-7");
        assertTrue(on.enabled);
        assertEquals(queueUrl, on.logger.queueUrl);
        // A daemon thread does not keep the JVM alive after the tests end.
        assertTrue(on.logger.thread.isDaemon());
        // Until it is sent, the click waits in the logger's buffer as XML.
        assertTrue(on.logger.eventBuffer.toString().contains("<eventType>advert.click</eventType>"));
    }

    @Test
    public void anEventLoggedWhileABatchIsSentGoesWithTheNextBatch() {
        Context context = ApplicationProvider.getApplicationContext();
        AnalyticsLogger logger = new AnalyticsLogger(context, backend.url("/queue/analytics"));
        logger.logAppStart("1.0", "app");
        logger.logAdvertClick("advert-sent");
        // the app logs on the main thread while the logger's thread is inside update, sending
        AnalyticsLogger.queueSender.getClient().addRequestHandler(new RequestHandler2() {
            public void beforeRequest(Request<?> request) { logger.logAdvertClick("advert-late"); }
            public void afterResponse(Request<?> request, Response<?> response) {}
            public void afterError(Request<?> request, Response<?> response, Exception e) {}
        });
        // beforeRequest runs inside update's send, so advert-late is logged after the batch was
        // taken but before it went out.
        logger.update();

        String sent = backend.queue.messages().get(backend.queue.messages().size() - 1);
        // The newest message is the batch just sent, and it must hold only the event logged before
        // update.
        assertTrue(sent, sent.contains("advert-sent") && !sent.contains("advert-late"));
        // The late event stays buffered for the next batch, and the sent event is gone from the
        // buffer.
        assertTrue(logger.eventBuffer.toString(), logger.eventBuffer.toString().contains("advert-late"));
        assertFalse(logger.eventBuffer.toString(), logger.eventBuffer.toString().contains("advert-sent"));
    }
}
