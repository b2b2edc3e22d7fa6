/*
 * A type with no state; the private constructor leaves q as its only instance.
 */
package com.google.android.gms.internal.cast;

/** The component that the OMSDK trackers are made with; they only keep it. */
public final class a1_2 {
    /** The one instance that the OMSDK trackers share. */
    public static final a1_2 q = new a1_2();

    private a1_2() {
    }
}
