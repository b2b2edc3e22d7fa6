/*
 * Drives CompanionRequestCallback through a real URLDataTask against a local Backend. It checks
 * the result the callback hands on, the banners that reach CompanionOwner through
 * CompanionDetectionCallback, and the lines logged under two tags. The test's callback records
 * each result and passes it to the detection callback, so the owner's banners are filled as they
 * would be in the SDK. Three answers are covered: status zero, status one failing with the
 * size-mismatch error, and an answer without the header, which passes through as a success.
 */
package com.obleno.obfuscated.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ad.core.utils.phone.ResultIO;
import com.ad.core.utils.phone.URLDataTask;
import com.obleno.core.streaming.OblenoAdStreamManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import adrequest.CompanionRequest;
import backend.Backend;
import host.Host;
import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class CompanionRequestCallbackTest {
    Backend backend;
    final CompanionOwner owner = new CompanionOwner();
    final List<ResultIO<?>> results = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        backend = Backend.start(0);
    }

    @After
    public void stop() {
        backend.stop();
    }

    /** Requests the companion as the SDK does, and waits for the result its callbacks hand on. */
    ResultIO<?> request(String path) throws InterruptedException {
        // The detection callback is bound to companion request 42, the id in every path, so the
        // owner files banners under 42.
        CompanionDetectionCallback detection = new CompanionDetectionCallback(owner, new CompanionRequest("42"));
        // results is a CopyOnWriteArrayList because the callback may add to it on a different
        // thread from the one polling it. Only the first result is returned.
        new URLDataTask(backend.url(path), new CompanionRequestCallback(new OblenoAdStreamManager(), "request-1", "line-1", "", "",
                "companion", result -> {
            results.add(result);
            detection.invoke(result);
            return Unit.INSTANCE;
        })).execute();
        Host.waitFor("an answer", () -> !results.isEmpty());
        return results.get(0);
    }

    /**
     * Keeps only the message of each line logged under the tag, in order, so assertions compare
     * exact lines.
     */
    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void statusZeroLogsTheRequestAndHandsTheBannerToItsOwner() throws Exception {
        ResultIO<?> result = request("/companion/42?width=300&height=250");

        assertTrue(result instanceof ResultIO.Success);
        assertTrue(owner.getBanners().get("42"), owner.getBanners().get("42").contains("width=\"300\" height=\"250\""));
        assertEquals(List.of("AFR afr-request INFO {requestId=request-1, adType=companion}"), logs("AnalyticsCollector"));
    }

    @Test
    public void statusOneFailsWithTheSizeMismatchError() throws Exception {
        ResultIO<?> result = request("/companion/42?width=320&height=50");

        // Status one becomes a Failure carrying the SDK error, and no banner reaches the owner.
        // The mismatch is logged under AdSDKLogger, and the analytics line carries statusCode=1.
        assertEquals("SDK error AFR_ERROR", ((ResultIO.Failure) result).getError().getMessage());
        assertTrue(owner.getBanners().isEmpty());
        assertEquals(List.of("Companion size mismatch"), logs("AdSDKLogger"));
        assertEquals(List.of("AFR afr-request-error INFO {statusCode=1, requestId=request-1, adType=companion}"), logs("AnalyticsCollector"));
    }

    @Test
    public void withoutTheHeaderTheResultPassesThrough() throws Exception {
        ResultIO<?> result = request("/companion/42");

        assertTrue(result instanceof ResultIO.Success);
        assertTrue(owner.getBanners().containsKey("42"));
        assertEquals(List.of("AFR afr-request INFO {requestId=request-1, adType=companion}"), logs("AnalyticsCollector"));
        assertTrue(logs("AdSDKLogger").isEmpty());
    }
}
