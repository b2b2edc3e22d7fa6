package com.google.android.gms.internal.ads;

import android.content.Context;

import interstitial.InterstitialLoadCallback;

/** Stand-in for the Play services interstitial loader (the library cannot be had); there is no ad server, so it answers no fill. */
public final class xv {

    public xv(Context context, String adUnitId) {
    }

    public void e(Object request, InterstitialLoadCallback callback) {
        callback.onAdFailedToLoad("no fill");
    }
}
