package com.google.android.gms.internal.ads;

/** Stand-in for the Mobile Ads SDK's signal result (the SDK is not to be had): c is its status. */
public final class zzfny {
    public final Object a;
    public final int b;
    public final int c;

    public zzfny(Object a, int b, int c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
