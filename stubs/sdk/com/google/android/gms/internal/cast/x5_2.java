package com.google.android.gms.internal.cast;

/** Stand-in for a Play services callback type under the shrinker's name: a supplier of a value. */
public interface x5_2 {
    Object zza_3();
}
