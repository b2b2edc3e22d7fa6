package store;

/** Part of the replacement for the bundled audience SDK: the locks of the lists its sync finishes. */
public final class SyncLocks {
    public static final Object consumptionLock = new Object();
    public static final Object acornLock = new Object();
    public static final Object geoLock = new Object();
    public static final Object districtLock = new Object();
    public static final Object analyticsLock = new Object();
}
