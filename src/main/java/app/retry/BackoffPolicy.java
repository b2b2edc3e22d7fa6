/*
 * Tracks consecutive HTTP failures and works out the earliest time, in epoch milliseconds, when
 * the next attempt may be made. Each status passed to handleHttpStatus either resets failureCount
 * or raises it and moves retryAtMillis forward.
 */
package app.retry;

import cache.CacheRepository;
import session.AppSession;

import java.util.concurrent.TimeUnit;

public final class BackoffPolicy {
    public static final long ONE_DAY_MILLIS = TimeUnit.HOURS.toMillis(24);
    public static final long THIRTY_MINUTES_MILLIS = TimeUnit.MINUTES.toMillis(30);

    public final CacheRepository repository;
    public int failureCount;
    public long retryAtMillis;

    /**
     * Creates the shared AppSession singleton before CacheRepository, because the repository is
     * built from the session.
     */
    public BackoffPolicy() {
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession();
        }
        AppSession session = AppSession.instance;
        if (CacheRepository.instance == null) {
            CacheRepository.instance = new CacheRepository(session);
        }
        this.repository = CacheRepository.instance;
    }

    public synchronized void handleHttpStatus(int status) {
        synchronized (this) {
            boolean isSuccessOrUnauthorized = (status >= 200 && status < 300) || status == 401 || status == 404;
            if (isSuccessOrUnauthorized) {
                failureCount = 0;
                return;
            }
        }
        failureCount++;
        long delay;
        synchronized (this) {
            boolean isTransientError = status == 429 || (status >= 500 && status < 600);
            if (!isTransientError) {
                // Other failures, such as 400 or 403, still raise failureCount and wait a full
                // day.
                delay = ONE_DAY_MILLIS;
            } else {
                // Example: the third transient failure gives 2^3 = 8 ms plus 0 to 999 ms of
                // jitter. The 1,800,000 ms cap first applies at 2^21.
                delay = (long) Math.min(Math.pow(2.0, failureCount) + (long) (Math.random() * 1000), THIRTY_MINUTES_MILLIS);
            }
        }
        retryAtMillis = System.currentTimeMillis() + delay;
    }
}
