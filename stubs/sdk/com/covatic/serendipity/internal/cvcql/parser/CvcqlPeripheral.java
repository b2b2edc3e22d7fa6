package com.covatic.serendipity.internal.cvcql.parser;

/** Part of the replacement for the bundled audience SDK: the CVCQL clause "peripheral" (a pattern for peripheral names). */
public final class CvcqlPeripheral {
    private String regex;

    public String getRegex() {
        return regex;
    }
}
