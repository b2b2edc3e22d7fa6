/*
 * Checks ProfileConditionEvaluator's three-valued answers to CVCQL conditions parsed from JSON,
 * before and after the SDK's start has fetched data from a local Backend on port 8765. The Backend
 * is started before each test and stopped after it. evaluate builds a fresh evaluator over the
 * shared preferences on every call, so each answer reflects whatever the SDK has stored by then.
 * startSdk runs the DeferredTask inline and blocks until the start has reported its segments.
 */
package app.profile;

import static org.junit.Assert.assertEquals;
import static host.Host.waitFor;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.covatic.serendipity.api.consumption.Consumption;
import com.covatic.serendipity.internal.cvcql.parser.CvcqlCondition;
import com.covatic.serendipity.internal.cvcql.profile.ProfileTrilean;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

import app.tasks.ActionTask;
import app.tasks.DeferredTask;
import backend.Backend;
import startup.StartupTask;
import storage.CovaticPreferences;

/** Profile conditions (CVCQL, as the service layer defines segments) over the data the SDK's start and consumption give. */
@RunWith(RobolectricTestRunner.class)
public class ProfileConditionEvaluatorTest {
    Backend backend;
    Context context;
    CovaticPreferences preferences;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(8765);
        context = ApplicationProvider.getApplicationContext();
        preferences = new CovaticPreferences(context, true);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Parses the JSON into one CvcqlCondition with Gson and evaluates it as a one-element all-of
     * list, so the result is that condition's own trilean.
     */
    ProfileTrilean evaluate(String condition) {
        return new ProfileConditionEvaluator(context, preferences).evaluateAllOf(List.of(new Gson().fromJson(condition, CvcqlCondition.class)));
    }

    void startSdk() throws InterruptedException {
        // The field is static, so it is cleared first; otherwise the wait below could pass on
        // segments left by an earlier start.
        StartupTask.reportedSegments = null;
        new DeferredTask(context, 0, preferences).run();
        waitFor("segments", () -> StartupTask.reportedSegments != null);
    }

    @Test
    public void belongsToAndLivesInFollowTheStartsLookupAndSegments() throws Exception {
        // Before the start nothing is known, so both lookups are INDETERMINATE rather than FALSE.
        assertEquals(ProfileTrilean.INDETERMINATE, evaluate("{\"livesIn\":{\"name\":\"UKN06\"}}"));
        assertEquals(ProfileTrilean.INDETERMINATE, evaluate("{\"belongsTo\":{\"target\":\"segment\",\"name\":\"group-4\"}}"));

        startSdk();

        assertEquals(ProfileTrilean.TRUE, evaluate("{\"livesIn\":{\"name\":\"UKN06\"}}"));
        assertEquals(ProfileTrilean.FALSE, evaluate("{\"livesIn\":{\"name\":\"UKN01\"}}"));
        assertEquals(ProfileTrilean.TRUE, evaluate("{\"belongsTo\":{\"target\":\"segment\",\"name\":\"group-4\"}}"));
        assertEquals(ProfileTrilean.FALSE, evaluate("{\"belongsTo\":{\"target\":\"segment\",\"name\":\"city-hall-visitors\"}}"));
        assertEquals(ProfileTrilean.INDETERMINATE, evaluate("{\"belongsTo\":{\"target\":\"segment\",\"name\":\"regular-listeners\"}}"));
        // An or is TRUE as soon as one branch is TRUE: livesIn UKN01 is FALSE here, but acornCode
        // 4 holds for this backend's data.
        assertEquals(ProfileTrilean.TRUE, evaluate("{\"or\":[{\"livesIn\":{\"name\":\"UKN01\"}},{\"acornCode\":{\"code\":4}}]}"));
        // An and is FALSE as soon as one branch is FALSE, even when the other branch is
        // INDETERMINATE.
        assertEquals(ProfileTrilean.FALSE, evaluate("{\"and\":[{\"livesIn\":{\"name\":\"UKN01\"}},{\"belongsTo\":{\"target\":\"segment\",\"name\":\"regular-listeners\"}}]}"));
    }

    @Test
    public void consumptionCountsTheListensOfThePeriod() throws Exception {
        String moreThanThree = "{\"consumption\":{\"greaterThan\":3,\"period\":7}}";
        // No consumption is known before the start, so the count condition is INDETERMINATE.
        assertEquals(ProfileTrilean.INDETERMINATE, evaluate(moreThanThree));
        startSdk();
        for (int i = 0; i < 4; i++) {
            new ActionTask(preferences, null, context, new Consumption(Consumption.Action.START, new Date())).run();
            // Each START adds one listen within the 7-day period, so greaterThan 3 stays FALSE for
            // counts 1 to 3 and turns TRUE only at the fourth, when i == 3.
            assertEquals(i == 3 ? ProfileTrilean.TRUE : ProfileTrilean.FALSE, evaluate(moreThanThree));
        }
        // With four listens recorded, lessThan 4 is FALSE.
        assertEquals(ProfileTrilean.FALSE, evaluate("{\"consumption\":{\"lessThan\":4}}"));
        // A period with neither greaterThan nor lessThan gives nothing to compare, so the result
        // is INDETERMINATE.
        assertEquals(ProfileTrilean.INDETERMINATE, evaluate("{\"consumption\":{\"period\":7}}"));
    }
}
