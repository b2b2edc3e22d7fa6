package com.covatic.serendipity.internal.cvcql.parser;

/** Part of the replacement for the bundled audience SDK: the CVCQL clause "age" (range). */
public final class CvcqlAge {
    private String range;

    public String getRange() {
        return range;
    }
}
