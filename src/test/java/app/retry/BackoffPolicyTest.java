/*
 * Checks how BackoffPolicy.handleHttpStatus turns HTTP status codes into failureCount and
 * retryAtMillis. assertDelay brackets the wall clock around the call because the policy reads the
 * time itself, so the bounds use the time taken before the call for the minimum and the time taken
 * after it for the maximum.
 */
package app.retry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

/** The retry backoff as the service's status codes drive it. */
public class BackoffPolicyTest {

    /** The retry time lies between the clock before the call plus min and the clock after it plus max. */
    static void assertDelay(BackoffPolicy policy, int status, long min, long max) {
        long before = System.currentTimeMillis();
        policy.handleHttpStatus(status);
        long after = System.currentTimeMillis();
        assertTrue(policy.retryAtMillis - before + " ms", policy.retryAtMillis >= before + min && policy.retryAtMillis <= after + max);
    }

    @Test
    public void transientErrorsBackOffExponentiallyUpToThirtyMinutes() {
        BackoffPolicy policy = new BackoffPolicy();
        policy.handleHttpStatus(503);
        policy.handleHttpStatus(429);
        // After two earlier transient failures, this third one must land at least 8 ms ahead and
        // at most 999 ms beyond that.
        assertDelay(policy, 500, 8, 8 + 999);
        assertEquals(3, policy.failureCount);

        // Forcing a large failure count shows the delay stops growing and is capped at exactly
        // thirty minutes.
        policy.failureCount = 30;
        assertDelay(policy, 503, TimeUnit.MINUTES.toMillis(30), TimeUnit.MINUTES.toMillis(30));
    }

    @Test
    public void otherErrorsWaitADayAndSuccessUnauthorizedOrNotFoundReset() {
        BackoffPolicy policy = new BackoffPolicy();
        // A 400 is not treated as transient, so the retry lies exactly 24 hours ahead.
        assertDelay(policy, 400, TimeUnit.HOURS.toMillis(24), TimeUnit.HOURS.toMillis(24));
        for (int status : new int[]{200, 401, 404}) {
            policy.handleHttpStatus(503);
            long retryAt = policy.retryAtMillis;
            policy.handleHttpStatus(status);
            assertEquals(0, policy.failureCount);
            // 200, 401 and 404 each reset the count to zero but leave the retryAtMillis set by the
            // preceding 503 unchanged.
            assertEquals(retryAt, policy.retryAtMillis);
        }
    }
}
