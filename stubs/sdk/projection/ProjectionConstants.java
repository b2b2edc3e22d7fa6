package projection;

/**
 * Part of the replacement for the bundled audience SDK: the scales of the projection clusters are made in
 * (cylindrical equal-area: R sin(latitude), R longitude in radians, in metres).
 */
public final class ProjectionConstants {
    public static final double LATITUDE_SCALE = 6371000.0;
    public static final double LONGITUDE_SCALE = 6371000.0;
}
