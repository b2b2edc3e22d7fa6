package com.covatic.serendipity.internal.modules.poi.model;

/** Part of the replacement for the bundled audience SDK: a named place of the SDK's client, from its service layer. */
public final class ContainerClientPoi {
    private String label;
    private double latitude;
    private double longitude;

    public String getLabel() {
        return label;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
