package geo;

import android.location.Location;

import com.covatic.serendipity.internal.modules.location.model.LatLng;

/** Part of the replacement for the bundled audience SDK: the distance in metres, as Android's Location gives it. */
public final class GeoUtils {

    public static double distance(LatLng from, LatLng to) {
        float[] results = new float[1];
        Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), results);
        return results[0];
    }
}
