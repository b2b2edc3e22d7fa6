package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

/** Stand-in for a Google Mobile Ads internal (play-services-ads cannot be had): its crash report, on the log. */
public final class c10 {
    public static c10 c(Context context) {
        return new c10();
    }

    public void b(String where, Throwable e) {
        Log.e("Ads", where, e);
    }
}
