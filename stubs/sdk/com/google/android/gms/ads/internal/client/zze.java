package com.google.android.gms.ads.internal.client;

/** Stand-in for a Play services ads internal error (the library cannot be had): its code and message. */
public final class zze {
    public final int a;
    public final String b;

    public zze(int a, String b) {
        this.a = a;
        this.b = b;
    }
}
