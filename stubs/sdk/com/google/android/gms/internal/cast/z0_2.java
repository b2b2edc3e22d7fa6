package com.google.android.gms.internal.cast;

/**
 * Stand-in for the measurement SDK's event-name tables, which the shrinker merged under this name:
 * short event names (r) and their full names (p), index by index; both start empty.
 */
public final class z0_2 {
    private z0_2() {
    }

    public static String[] r = {};
    public static String[] p = {};
}
