package com.covatic.serendipity.internal.cvcql.parser;

/** Part of the replacement for the bundled audience SDK: the CVCQL clause "acorn code" (socio-economic group). */
public final class CvcqlAcornCode {
    private int code;

    public int getCode() {
        return code;
    }
}
