package com.google.android.gms.internal.ads;

/** Stand-in for a Google Mobile Ads internal (play-services-ads cannot be had): a count of flags. */
public final class nj2 {
    public int a;
}
