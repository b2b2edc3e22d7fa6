package com.obleno.obfuscated.i0;

/** Part of the ad SDK's replacement: whether the stream is inside an ad break. */
public final class l_2 {
    public enum a_2 {
        INSIDE_AD_BREAK, OUTSIDE_AD_BREAK
    }
}
