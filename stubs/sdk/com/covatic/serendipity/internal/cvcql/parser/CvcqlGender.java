package com.covatic.serendipity.internal.cvcql.parser;

/** Part of the replacement for the bundled audience SDK: the CVCQL clause "gender". */
public final class CvcqlGender {
    private String equals;

    public String getEquals() {
        return equals;
    }
}
