package com.google.android.gms.internal.ads;

/** Stand-in for the Mobile Ads SDK's signal-source state under the shrinker's names: e the last state. */
public final class tn1 {
    public static int e;
}
