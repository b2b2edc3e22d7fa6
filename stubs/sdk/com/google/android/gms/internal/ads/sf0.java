package com.google.android.gms.internal.ads;

import org.json.JSONObject;

/** Stand-in for a Play services ads Active View tracker (the library cannot be had); does nothing. */
public final class sf0 {
    public final Bridge a = new Bridge();

    public static final class Bridge {
        public void z(String name, JSONObject data) {
        }
    }
}
