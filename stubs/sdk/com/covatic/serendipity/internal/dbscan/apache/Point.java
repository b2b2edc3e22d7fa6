package com.covatic.serendipity.internal.dbscan.apache;

/** Part of the replacement for the bundled audience SDK: a clustered fix, with its projected axes (m). */
public final class Point {
    public enum PointStatus { CORE_POINT, BORDER_POINT }

    private final PointStatus status;
    private final double[] pointsAxis;
    private final double latitude;
    private final double longitude;

    public Point(PointStatus status, double[] pointsAxis, double latitude, double longitude) {
        this.status = status;
        this.pointsAxis = pointsAxis;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public PointStatus getStatus() {
        return status;
    }

    public double[] getPointsAxis() {
        return pointsAxis;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
