package com.google.android.gms.internal.ads;

/** Stand-in for a Play services ads internal holder (the library cannot be had); only the read field. */
public final class ad2 {
    public Object m;
}
