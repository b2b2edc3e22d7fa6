package com.google.android.gms.internal.ads;

import android.content.Context;

/** Stand-in for the Play services ads error reporter (the library cannot be had); reports nothing. */
public final class c10 {

    public static c10 c(Context context) {
        return new c10();
    }

    public void b(String where, Throwable error) {
    }
}
