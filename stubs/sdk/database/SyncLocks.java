package database;

/** Part of the replacement for the bundled audience SDK: the consumption and state locks, shared with store.SyncLocks and storage.SyncLocks. */
public final class SyncLocks {
    public static final Object consumptionLock = store.SyncLocks.consumptionLock;
    public static final Object containerStateLock = storage.SyncLocks.STATE_LOCK;
}
