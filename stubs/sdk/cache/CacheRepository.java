package cache;

import session.AppSession;

/** Part of the library code the retry policy comes from: its shared repository, built from the session. */
public final class CacheRepository {
    public static CacheRepository instance;
    public final AppSession session;

    public CacheRepository(AppSession session) {
        this.session = session;
    }
}
