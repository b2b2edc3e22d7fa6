package app.store;

/** Part of the replacement for the bundled audience SDK: the lock of its analytics items (the counts). */
public final class SyncLocks {
    public static final Object LOCK = storage.SyncLocks.COUNT_LOCK;
}
