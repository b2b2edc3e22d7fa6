package app.retry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

/** The retry backoff as the service's status codes drive it. */
public class BackoffPolicyTest {

    static long delay(BackoffPolicy policy, int status) {
        long before = System.currentTimeMillis();
        policy.handleHttpStatus(status);
        return policy.retryAtMillis - before;
    }

    @Test
    public void transientErrorsBackOffExponentiallyUpToThirtyMinutes() {
        BackoffPolicy policy = new BackoffPolicy();
        delay(policy, 503);
        delay(policy, 429);
        long third = delay(policy, 500);
        assertEquals(3, policy.failureCount);
        assertTrue(String.valueOf(third), third >= 8 && third < 8 + 1000 + 50);

        policy.failureCount = 30;
        assertEquals(TimeUnit.MINUTES.toMillis(30), delay(policy, 503), 50);
    }

    @Test
    public void otherErrorsWaitADayAndSuccessUnauthorizedOrNotFoundReset() {
        BackoffPolicy policy = new BackoffPolicy();
        assertEquals(TimeUnit.HOURS.toMillis(24), delay(policy, 400), 50);
        for (int status : new int[]{200, 401, 404}) {
            delay(policy, 503);
            long retryAt = policy.retryAtMillis;
            policy.handleHttpStatus(status);
            assertEquals(0, policy.failureCount);
            assertEquals(retryAt, policy.retryAtMillis);
        }
    }
}
