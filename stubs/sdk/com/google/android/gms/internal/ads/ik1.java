package com.google.android.gms.internal.ads;

/** Stand-in for a Play services ads internal callback type (the library cannot be had); only the called member. */
public interface ik1 {
    void zza(Throwable error);
}
