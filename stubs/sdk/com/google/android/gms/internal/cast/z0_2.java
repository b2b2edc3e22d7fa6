package com.google.android.gms.internal.cast;

/**
 * Stand-in for the measurement SDK's event-name tables, which the shrinker merged under this name:
 * the short names of automatically logged events (r) and their full names (p), index by index.
 */
public final class z0_2 {
    private z0_2() {
    }

    public static String[] r = {"_ab", "_e", "_s"};
    public static String[] p = {"app_background", "user_engagement", "session_start"};
}
