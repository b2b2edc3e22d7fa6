package com.covatic.serendipity.internal.cvcql.parser;

/** Part of the replacement for the bundled audience SDK: the CVCQL clause "subscription" (level). */
public final class CvcqlSubscription {
    private String level;

    public String getLevel() {
        return level;
    }
}
