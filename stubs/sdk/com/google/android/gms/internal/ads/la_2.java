package com.google.android.gms.internal.ads;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for a Google Mobile Ads internal (play-services-ads cannot be had): a task on its handler. */
public class la_2 {
    public static final Handler m = new Handler(Looper.getMainLooper());

    public void d() {
    }
}
