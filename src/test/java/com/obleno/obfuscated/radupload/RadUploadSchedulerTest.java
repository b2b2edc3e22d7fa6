/*
 * Runs RadUploadScheduler's upload pass by hand against a local Backend, using sessions whose
 * events sit in the rad_event table of RadSessionStore. Each test queues sessions in the
 * scheduler's pending list, posts its upload task on the main handler, and waits for the sessions
 * and their stored events to leave. The AnalyticsCollector lines are reduced to their status words
 * and sorted, because uploads may answer in any order. The scheduler is one shared object, so
 * setup gives it the test application and empties both the pending list and the table.
 */
package com.obleno.obfuscated.radupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.test.core.app.ApplicationProvider;

import com.obleno.common.CommonContext;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import backend.AdSdkHandler;
import backend.Backend;
import host.Host;
import rad.RadSessionStore;
import rad.RadUploadSession;

@RunWith(RobolectricTestRunner.class)
public class RadUploadSchedulerTest {
    static final String BUNDLE = "{\"audioSessions\":[{\"sessionId\":\"s1\",\"events\":[{\"label\":\"start\"},{\"label\":\"end\"}]}]}";
    final RadUploadScheduler scheduler = RadUploadScheduler.INSTANCE;
    Backend backend;

    @Before
    public void start() throws Exception {
        backend = Backend.start(0);
        Application app = ApplicationProvider.getApplicationContext();
        CommonContext.INSTANCE.context = app;
        scheduler.setAppContext(app);
        scheduler.getPendingSessions().clear();
        RadSessionStore.INSTANCE.getDatabase().getWritableDatabase().delete("rad_event", null, null);
    }

    @After
    public void stop() {
        backend.stop();
    }

    /** A session of two stored events, as the SDK queues it. */
    RadUploadSession session(String tracker, String body, long firstEventId) {
        // Stores two events with consecutive ids from firstEventId, so the tests pick the separate
        // starts 1, 3, 11 and 21 to keep every id distinct. The session refers to its events by
        // these ids and is sent to /rad/ followed by the tracker.
        List<Long> ids = List.of(firstEventId, firstEventId + 1);
        for (long id : ids) {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("body", "event " + id);
            RadSessionStore.INSTANCE.getDatabase().getWritableDatabase().insert("rad_event", null, values);
        }
        RadUploadSession session = new RadUploadSession(backend.url("/rad/" + tracker), body, ids);
        scheduler.getPendingSessions().add(session);
        return session;
    }

    static long storedEvents() {
        return DatabaseUtils.queryNumEntries(RadSessionStore.INSTANCE.getDatabase().getReadableDatabase(), "rad_event");
    }

    /**
     * Each log line is cut down to the word after status=. A line without status= is left whole.
     */
    static List<String> statuses() {
        return ShadowLog.getLogsForTag("AnalyticsCollector").stream().map(item -> item.msg.replaceAll(".*status=(\\w+).*", "$1"))
                .collect(Collectors.toList());
    }

    /**
     * The task is posted, not called, so the pass runs on the scheduler's main handler as it does
     * in the SDK.
     */
    void pass(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
        scheduler.getMainHandler().post(scheduler.getUploadTask());
        Host.waitFor(what, done);
    }

    @Test
    public void dueSessionsAreSentAndRemovedOn2xxAnd4xx() throws Exception {
        RadUploadSession taken = session("harbour", BUNDLE, 1);
        RadUploadSession refused = session("harbour", "not a bundle", 3);
        // The wait ends only when the list is empty and all four stored events are gone, so
        // neither the accepted session nor the refused one is kept for a retry.
        pass("both answered", () -> scheduler.getPendingSessions().isEmpty() && storedEvents() == 0);

        assertEquals(List.of(BUNDLE), AdSdkHandler.bundles("harbour"));
        assertEquals(0, storedEvents());
        assertEquals(List.of("drop", "ok"), statuses().stream().sorted().collect(Collectors.toList()));
        // Retry counts stay at zero, so neither a 2xx nor a 4xx answer counts as a failed attempt.
        assertEquals(0, taken.getRetryCount() + refused.getRetryCount());
    }

    @Test
    public void a5xxIsRetriedAfterItsBackoffAndDroppedAfterTheLastRetry() throws Exception {
        // Both trackers answer with a 5xx. The gold session starts at the maximum retry count, so
        // its failure is final, while the lough session goes to retry count 1.
        AdSdkHandler.outage("lough", 1);
        AdSdkHandler.outage("gold", 10);
        RadUploadSession retried = session("lough", BUNDLE, 11);
        RadUploadSession lastRetry = session("gold", BUNDLE, 21);
        lastRetry.setRetryCount(scheduler.getMaxRetries());
        // After the first pass, gold's two events are deleted and lough's two stay for the retry,
        // which is why two remain stored.
        pass("first answers", () -> retried.getRetryCount() == 1 && storedEvents() == 2 && retried.getJob() == null);
        assertEquals(List.of("fail", "retry"), statuses().stream().sorted().collect(Collectors.toList()));
        assertEquals(2, storedEvents());

        // not due again until backoffBase^1 seconds after the failed attempt: the pass (run as the looper idles) launches no upload
        pass("nothing due", () -> true);
        assertNull(retried.getJob());
        assertTrue(scheduler.getPendingSessions().contains(retried));
        assertEquals(2, statuses().size());

        // Moving the last attempt back by backoffBase, the wait after one retry, makes the session
        // due on the next pass without sleeping. This pass succeeds, so lough's events are deleted
        // and the bundle arrives.
        retried.setLastAttemptTime(retried.getLastAttemptTime() - scheduler.getBackoffBase());
        pass("retried", () -> storedEvents() == 0);
        assertEquals("ok", statuses().get(2));
        assertTrue(scheduler.getPendingSessions().isEmpty());
        assertEquals(List.of(BUNDLE), AdSdkHandler.bundles("lough"));
    }
}
