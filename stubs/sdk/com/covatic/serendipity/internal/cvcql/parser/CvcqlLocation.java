package com.covatic.serendipity.internal.cvcql.parser;

import java.util.List;

/** Part of the replacement for the bundled audience SDK: the places a CVCQL clause names, with the cluster types to look in. */
public final class CvcqlLocation {
    private List<String> pois;
    private List<String> clusterTypes;

    public List<String> getPois() {
        return pois;
    }

    public List<String> getClusterTypes() {
        return clusterTypes;
    }
}
