package com.obleno.obfuscated.xml;

/** Part of the ad SDK's replacement: its XML parser, as far as the error it throws. */
public final class c_2 {
    public static final class c_3 extends Exception {
    }
}
