package com.google.android.gms.internal.ads;

/** Stand-in for a Play services ads internal listener (the library cannot be had); only the called member. */
public interface ml1 {
    void d();
}
