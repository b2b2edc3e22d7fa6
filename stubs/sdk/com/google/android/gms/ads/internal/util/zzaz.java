package com.google.android.gms.ads.internal.util;

/** Stand-in for a Play services ads internal failure (the library cannot be had). */
public final class zzaz {

    public zzaz(String message, int type) {
    }
}
