package com.covatic.serendipity.internal.modules.location.model;

import android.location.Location;

import java.util.TimeZone;

/** Part of the replacement for the bundled audience SDK: one stored location fix. */
public final class ContainerLocation {
    private final long time;
    private final long offset;
    private final double latitude;
    private final double longitude;
    private final float horizontalAccuracyMeters;

    public ContainerLocation(Location location) {
        time = location.getTime();
        offset = TimeZone.getDefault().getOffset(time);
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        horizontalAccuracyMeters = location.getAccuracy();
    }

    public long getTime() {
        return time;
    }

    public long getOffset() {
        return offset;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getHorizontalAccuracyMeters() {
        return horizontalAccuracyMeters;
    }
}
