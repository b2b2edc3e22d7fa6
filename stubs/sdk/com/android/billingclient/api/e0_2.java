package com.android.billingclient.api;

/**
 * Stand-in for the measurement SDK's name-table helper, which the shrinker merged under this
 * name: the entry of to at the index where from holds the name, or null.
 */
public final class e0_2 {
    private e0_2() {
    }

    public static String s(String name, String[] from, String[] to) {
        int count = Math.min(from.length, to.length);
        for (int i = 0; i < count; i++) {
            if (from[i].equals(name)) {
                return to[i];
            }
        }
        return null;
    }
}
