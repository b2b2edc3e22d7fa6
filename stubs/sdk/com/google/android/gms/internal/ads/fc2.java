package com.google.android.gms.internal.ads;

/** Stand-in for a Play services ads internal constant (the library cannot be had). */
public final class fc2 {
    public static int Y;
}
