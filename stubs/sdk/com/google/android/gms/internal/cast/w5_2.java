package com.google.android.gms.internal.cast;

/** Stand-in for a Play services callback type under the shrinker's name: a plain callback. */
public interface w5_2 {
    void f();
}
