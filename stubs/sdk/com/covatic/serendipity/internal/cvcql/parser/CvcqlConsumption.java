package com.covatic.serendipity.internal.cvcql.parser;

/** Part of the replacement for the bundled audience SDK: the CVCQL clause "consumption": more than / fewer than so many listens over a period (days). */
public final class CvcqlConsumption {
    private Integer greaterThan;
    private Integer lessThan;
    private Integer period;

    public Integer getGreaterThan() {
        return greaterThan;
    }

    public Integer getLessThan() {
        return lessThan;
    }

    public Integer getPeriod() {
        return period;
    }
}
