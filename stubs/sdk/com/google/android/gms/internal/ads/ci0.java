package com.google.android.gms.internal.ads;

/** Stand-in for a Google Mobile Ads internal (play-services-ads cannot be had): the owner of a tracker. */
public final class ci0 {
    public Object b;
}
