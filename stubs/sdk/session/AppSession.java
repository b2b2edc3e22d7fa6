package session;

import retrofit2.Response;

/**
 * Part of the replacement for the bundled audience SDK: its session, which records the last failed answer of the
 * service layer; also the clock singleton the retry policy builds its repository from.
 */
public final class AppSession {
    public static AppSession instance;
    public static volatile int lastFailureCode;

    public static void recordFailure(Response<?> response) {
        lastFailureCode = response.code();
    }
}
