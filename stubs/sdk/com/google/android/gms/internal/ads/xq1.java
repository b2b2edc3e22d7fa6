package com.google.android.gms.internal.ads;

/** Stand-in for a Play services ads string check (the library cannot be had): empty or null. */
public final class xq1 {

    public static boolean a(String value) {
        return value == null || value.isEmpty();
    }
}
