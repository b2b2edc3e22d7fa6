package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the Mobile Ads SDK's signal receiver (the SDK is not to be had): results arrive in
 * d; with no ad service here none does. g is when it started; b logs an event code.
 */
public final class xn1 {
    public final BlockingQueue<Object> d = new LinkedBlockingQueue<>();
    public final long g = System.currentTimeMillis();

    public xn1(Context context, int appId, String adUnitId, String request, tn1 versionInfo) {
    }

    public void b(int code, long startedAt, Exception error) {
        Log.d("Ads", "signal event " + code + " after " + (System.currentTimeMillis() - startedAt) + " ms", error);
    }
}
