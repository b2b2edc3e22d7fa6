package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.internal.client.zze;

/** Stand-in for a Google Mobile Ads internal (play-services-ads cannot be had): its errors, by code. */
public final class dj1 {

    public static zze a(Throwable error) {
        return new zze(0, String.valueOf(error.getMessage()));
    }

    public static Object d(int code, String message, Throwable cause) {
        return new Exception("Ads error " + code + (message == null ? "" : ": " + message), cause);
    }
}
