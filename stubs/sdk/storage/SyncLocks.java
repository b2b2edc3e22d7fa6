package storage;

/** Part of the replacement for the bundled audience SDK: the locks of its stores (the other lock classes share these where they guard the same data). */
public final class SyncLocks {
    public static final Object LOCATION_LOCK = new Object();
    public static final Object COUNT_LOCK = new Object();
    public static final Object STATE_LOCK = new Object();
    public static final Object JOURNEY_EVENT_LOCK = new Object();
    public static final Object CLUSTER_SYNC_LOCK = new Object();
    public static final Object CLUSTER_LOCK = new Object();
    public static final Object VISITED_CLUSTER_LOCK = new Object();
}
