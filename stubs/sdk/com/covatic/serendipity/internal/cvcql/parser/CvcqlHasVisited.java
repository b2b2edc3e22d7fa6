package com.covatic.serendipity.internal.cvcql.parser;

/** Part of the replacement for the bundled audience SDK: the CVCQL clause "has visited". */
public final class CvcqlHasVisited {
    private CvcqlLocation locations;

    public CvcqlLocation getLocations() {
        return locations;
    }
}
