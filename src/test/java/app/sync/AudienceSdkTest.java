/*
 * Drives the audience SDK end to end against a local Backend on port 8765, whose
 * ServiceLayerHandler records each request body by endpoint. startSdk runs DeferredTask inline
 * with consent and waits for registration. consume runs ActionTask inline with the shared
 * listener, so every outcome lands in results. Tests then check the recorded bodies, the lock-down
 * expiry in preferences, DataSync.canSync and the JobScheduler's pending jobs. Restarting the
 * Backend mid-test makes the SDK's following requests fail, which the lock-down and 401 checks
 * rely on.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static host.Host.waitFor;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.covatic.serendipity.api.SerendipityError;
import com.covatic.serendipity.api.SerendipityListener;
import com.covatic.serendipity.api.consumption.Consumption;
import com.covatic.serendipity.internal.service.LifeCycleJobIntentService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.tasks.ActionTask;
import app.tasks.DeferredTask;
import backend.Backend;
import backend.ServiceLayerHandler;
import session.AppSession;
import storage.CovaticPreferences;

/** The audience SDK as the app starts it and reports consumption to it, against the service layer replacement. */
@RunWith(RobolectricTestRunner.class)
public class AudienceSdkTest {
    Backend backend;
    Context context;
    /**
     * Collects outcomes in callback order: the listener below appends "success" or the error's
     * enum name.
     */
    final List<String> results = new ArrayList<>();

    final SerendipityListener listener = new SerendipityListener() {
        @Override
        public void onSuccess() {
            results.add("success");
        }

        @Override
        public void onError(SerendipityError error, String message) {
            results.add(error.name());
        }
    };

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(8765);
        context = ApplicationProvider.getApplicationContext();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The SDK's start as consentReady makes it, waited for until it has registered. */
    CovaticPreferences startSdk() throws InterruptedException {
        CovaticPreferences preferences = new CovaticPreferences(context, true);
        new DeferredTask(context, 0, preferences).run();
        // Registration can finish after DeferredTask.run returns, so later steps wait until
        // isFrameworkRegistered is true.
        waitFor("registered", preferences::isFrameworkRegistered);
        return preferences;
    }

    void consume(CovaticPreferences preferences, Consumption.Action action) {
        new ActionTask(preferences, listener, context, new Consumption(action, new Date())).run();
    }

    List<JsonObject> received(String endpoint) {
        // The JSON bodies the backend's handler recorded for the endpoint, in arrival order.
        return ServiceLayerHandler.instance.received(endpoint);
    }

    @Test
    public void aStopWithConsentRunsTheSyncAndTheServerReceivesTheBatch() throws Exception {
        CovaticPreferences preferences = startSdk();
        consume(preferences, Consumption.Action.START);
        // A START on its own is only stored; nothing has been sent yet.
        assertTrue(received("consumption").isEmpty());
        consume(preferences, Consumption.Action.STOP);

        // The STOP sets off the sync, whose upload completes after ActionTask.run returns, so the
        // test polls until the batch arrives.
        waitFor("consumption batch", () -> !received("consumption").isEmpty());
        JsonObject batch = received("consumption").get(0);
        assertEquals(preferences.getFrameworkData().getFrameworkId(), batch.get("frameworkId").getAsString());
        JsonArray consumptions = batch.getAsJsonObject("data").getAsJsonArray("consumptions");
        // The batch carries both stored consumptions in the order they were reported, START then
        // STOP.
        assertEquals(2, consumptions.size());
        assertEquals("START", consumptions.get(0).getAsJsonObject().get("action").getAsString());
        assertEquals("STOP", consumptions.get(1).getAsJsonObject().get("action").getAsString());
        // Both ActionTasks reported success to the listener.
        assertEquals(List.of("success", "success"), results);
    }

    @Test
    public void withoutConsentAConsumptionIsRefused() throws Exception {
        // Preferences made with consent false: the start still runs, but the SDK must not
        // register.
        CovaticPreferences preferences = new CovaticPreferences(context, false);
        new DeferredTask(context, 0, preferences).run();
        consume(preferences, Consumption.Action.STOP);

        // The listener's only result is USER_DID_NOT_CONSENT, and nothing reaches the consumption
        // endpoint.
        assertEquals(List.of("USER_DID_NOT_CONSENT"), results);
        assertFalse(preferences.isFrameworkRegistered());
        assertTrue(received("consumption").isEmpty());
    }

    @Test
    public void anHttpErrorSetsTheLockDownAndTheNextCanSyncRefuses() throws Exception {
        CovaticPreferences preferences = startSdk();
        assertTrue(DataSync.canSync(context, preferences));
        // The restart between registration and the sync is what makes the next upload fail.
        backend.stop();
        backend = Backend.start(8765);

        consume(preferences, Consumption.Action.STOP);

        // The failed sync stores a LOCK_DOWN_EXPIRY later than now, and while it lies ahead
        // canSync refuses.
        waitFor("lock-down", () -> preferences.store.getLong("LOCK_DOWN_EXPIRY", 0L) > System.currentTimeMillis());
        assertFalse(DataSync.canSync(context, preferences));
        assertTrue(received("consumption").isEmpty());
    }

    @Test
    public void theCloudTokenUploadCarriesTheTokenAndItsRefusalSetsNoLockDown() throws Exception {
        CovaticPreferences preferences = startSdk();
        DataSync.uploadCloudToken(context, preferences);
        // The upload completes after uploadCloudToken returns, hence the polling wait.
        waitFor("cloud token", () -> !received("cloud_token").isEmpty());
        JsonObject upload = received("cloud_token").get(0);
        assertEquals("", upload.get("cloud_token").getAsString());
        assertEquals("1.6.0", upload.get("cvcql_version").getAsString());
        assertEquals("GCM", upload.get("channelType").getAsString());

        backend.stop();
        backend = Backend.start(8765);
        // The field is static, so it is reset first; otherwise the wait could pass on a code left
        // by an earlier request.
        AppSession.lastFailureCode = 0;
        DataSync.uploadCloudToken(context, preferences);
        // A 401 on the token upload is recorded in AppSession.lastFailureCode, but unlike the
        // consumption failure it sets no lock-down, so canSync stays true.
        waitFor("refusal", () -> AppSession.lastFailureCode == 401);
        assertTrue(DataSync.canSync(context, preferences));
    }

    @Test
    public void aConsumptionInANewPeriodQueuesTheLifecycleJobOnceUntilItRuns() throws Exception {
        CovaticPreferences preferences = startSdk();
        // 25 hours ahead lies beyond the next day, so the START falls in a new lifecycle period.
        long tomorrow = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(25);
        JobScheduler jobs = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        new ActionTask(preferences, listener, context, new Consumption(Consumption.Action.START, new Date(tomorrow))).run();
        // The first consumption in the new period queues exactly one job, the one with
        // LifeCycleJobIntentService's id.
        assertEquals(1, jobs.getAllPendingJobs().size());
        assertEquals(LifeCycleJobIntentService.JOB_ID, jobs.getAllPendingJobs().get(0).getId());
        jobs.cancelAll();
        // After cancelAll, a second START in the same period still queues nothing, so the SDK
        // keeps its own record that the job was queued rather than asking the scheduler.
        new ActionTask(preferences, listener, context, new Consumption(Consumption.Action.START, new Date(tomorrow))).run();
        assertTrue(jobs.getAllPendingJobs().isEmpty());

        // Running the job by hand with the timestamp extra stores that timestamp as the lifecycle
        // timestamp.
        Robolectric.setupService(LifeCycleJobIntentService.class).onHandleWork(new Intent().putExtra("lifecycle_manager_timestamp", tomorrow));
        assertEquals(tomorrow, preferences.getLifeCycleTimestamp());
        // A START 25 hours after that lies in another new period, so exactly one job is queued
        // again.
        new ActionTask(preferences, listener, context, new Consumption(Consumption.Action.START, new Date(tomorrow + TimeUnit.HOURS.toMillis(25)))).run();
        assertEquals(1, jobs.getAllPendingJobs().size());
    }
}
