package com.google.android.gms.internal.ads;

/** Stand-in for a Play services ads internal consumer (the library cannot be had); only the called member. */
public interface y20 {
    void x(Object value);
}
