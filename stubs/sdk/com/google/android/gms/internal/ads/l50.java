package com.google.android.gms.internal.ads;

import android.util.Log;

/** Stand-in for a Google Mobile Ads internal (play-services-ads cannot be had): its error log. */
public final class l50 {
    public static void f(String message, Throwable e) {
        Log.e("Ads", message, e);
    }
}
