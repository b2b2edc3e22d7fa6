package com.google.android.gms.internal.ads;

/** Stand-in for a Play services ads flag (the library cannot be had): off. */
public final class pp_2 {
    public static final pp_2 c = new pp_2();

    public Object d() {
        return Boolean.FALSE;
    }
}
