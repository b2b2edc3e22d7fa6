package com.google.android.gms.internal.ads;

/** Stand-in for a Google Mobile Ads internal (play-services-ads cannot be had): a pending result. */
public final class lh1 {
    public final Result d = new Result();

    public static final class Result {
        public Object value;

        public void s(Object value) {
            this.value = value;
        }
    }
}
