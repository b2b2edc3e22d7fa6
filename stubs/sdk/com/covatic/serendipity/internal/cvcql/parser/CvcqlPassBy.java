package com.covatic.serendipity.internal.cvcql.parser;

import java.util.List;

/** Part of the replacement for the bundled audience SDK: the CVCQL clause "pass by": points within a radius (m) of the places, over a period (days). */
public final class CvcqlPassBy {
    private List<String> pois;
    private int period;
    private int points;
    private int radius;

    public List<String> getPois() {
        return pois;
    }

    public int getPeriod() {
        return period;
    }

    public int getPoints() {
        return points;
    }

    public int getRadius() {
        return radius;
    }
}
