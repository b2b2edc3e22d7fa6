package com.google.android.gms.internal.ads;

/** Stand-in for a Google Mobile Ads internal (play-services-ads cannot be had): its errors, by code. */
public final class dj1 {
    public static Object d(int code, String message, Throwable cause) {
        return new Exception("Ads error " + code + (message == null ? "" : ": " + message), cause);
    }
}
