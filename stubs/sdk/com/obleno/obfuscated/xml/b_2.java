package com.obleno.obfuscated.xml;

/** Part of the ad SDK's replacement: an XML input of its parser. */
public final class b_2 {
}
