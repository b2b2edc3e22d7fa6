package geo;

import com.covatic.serendipity.internal.modules.location.model.LatLng;

/** Part of the replacement for the bundled audience SDK: great-circle distance in metres. */
public final class GeoUtils {

    public static double distance(LatLng from, LatLng to) {
        double halfLatitude = Math.toRadians(to.getLatitude() - from.getLatitude()) / 2;
        double halfLongitude = Math.toRadians(to.getLongitude() - from.getLongitude()) / 2;
        double a = Math.sin(halfLatitude) * Math.sin(halfLatitude) + Math.cos(Math.toRadians(from.getLatitude()))
                * Math.cos(Math.toRadians(to.getLatitude())) * Math.sin(halfLongitude) * Math.sin(halfLongitude);
        return 2 * 6371000.0 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
