package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.internal.client.zze;

/** Stand-in for a Play services ads error mapper (the library cannot be had): an internal error with the message. */
public final class dj1 {

    public static zze a(Throwable error) {
        return new zze(0, String.valueOf(error.getMessage()));
    }
}
