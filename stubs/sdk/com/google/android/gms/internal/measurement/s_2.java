package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the measurement SDK's flag supplier under the shrinker's names (the SDK is not
 * served): with no flag service here the flag reads false.
 */
public final class s_2 {
    public static final s_2 b = new s_2();

    public s_2 zza() {
        return this;
    }

    public Object c() {
        return Boolean.FALSE;
    }
}
