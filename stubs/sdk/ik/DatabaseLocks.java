package ik;

/** Part of the replacement for the bundled audience SDK: the locks of the profile code's reads. */
public final class DatabaseLocks {
    public static final Object clusterLock = storage.SyncLocks.CLUSTER_LOCK;
    public static final Object poiLock = new Object();
    public static final Object peripheralLock = new Object();
}
