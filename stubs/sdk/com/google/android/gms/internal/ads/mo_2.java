package com.google.android.gms.internal.ads;

/**
 * Stand-in for the Mobile Ads SDK's flags under the shrinker's names (the SDK is not to be had):
 * a flag with its default value; H7 makes ad-unit patterns case-insensitive.
 */
public final class mo_2 {
    public static final mo_2 H7 = new mo_2(Boolean.FALSE);

    public final Object defaultValue;

    public mo_2(Object defaultValue) {
        this.defaultValue = defaultValue;
    }
}
