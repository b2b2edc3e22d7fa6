package com.covatic.serendipity.internal.cvcql.parser;

/** Part of the replacement for the bundled audience SDK: the CVCQL clause "belongs to" (a named segment of a target). */
public final class CvcqlBelongsTo {
    private String target;
    private String name;

    public String getTarget() {
        return target;
    }

    public String getName() {
        return name;
    }
}
