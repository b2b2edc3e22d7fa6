package com.covatic.serendipity.internal.cvcql.parser;

/** Part of the replacement for the bundled audience SDK: the CVCQL clause "lives in" (a district). */
public final class CvcqlLivesIn {
    private String name;

    public String getName() {
        return name;
    }
}
