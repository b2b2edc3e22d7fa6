package settings;

import android.content.Context;

import com.covatic.serendipity.internal.dbscan.apache.Cluster;
import com.covatic.serendipity.internal.lifecycle.cluster.VisitedCluster;
import com.covatic.serendipity.internal.modules.location.model.LatLng;

import java.util.ArrayList;

import preferences.PrefsStore;
import storage.SdkDatabase;
import storage.SdkPreferences;

/** Part of the replacement for the bundled audience SDK: its settings as the journey code reads them. */
public class AppPreferences extends SdkPreferences {
    public final PrefsStore preferenceStore;

    public AppPreferences(Context context) {
        super(context);
        preferenceStore = (PrefsStore) store;
    }

    public LatLng getEnterLocation() {
        String latitude = preferenceStore.getString("LOCATION_ENTER_LAT", null);
        String longitude = preferenceStore.getString("LOCATION_ENTER_LNG", null);
        return latitude == null || longitude == null ? null : new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
    }

    public void setLocationPrevious(LatLng location, long timestamp) {
        store.put("LOCATION_PREVIOUS_LAT", location.getLatitude());
        store.put("LOCATION_PREVIOUS_LNG", location.getLongitude());
        store.put("LOCATION_PREVIOUS_TIMESTAMP", timestamp);
    }

    public void setLocationEnter(LatLng location, long timestamp) {
        store.put("LOCATION_ENTER_LAT", location.getLatitude());
        store.put("LOCATION_ENTER_LNG", location.getLongitude());
        store.put("LOCATION_ENTER_TIMESTAMP", timestamp);
    }

    public void setPoiLastUpdate(LatLng location) {
        store.put("POI_LAST_UPDATE_LAT", location.getLatitude());
        store.put("POI_LAST_UPDATE_LNG", location.getLongitude());
    }

    public void setDrivingAlgo(boolean driving) {
        store.put("driving_algo", driving);
    }

    public void setDrivingConnection(boolean connected) {
        store.put("driving_connection", connected);
    }

    public long getLifeCycleTimestamp() {
        return store.getLong("LIFECYCLE_TIMESTAMP", 0L);
    }

    public static ArrayList<Cluster> getClustersByType(Context context, Cluster.ClusterType type) {
        return SdkDatabase.get(context).read("cluster", Cluster.class, "tag = ?", type.name());
    }

    /** The visited clusters the last journey run chose to sync. */
    public static void setVisitedClusters(Context context, ArrayList<VisitedCluster> clusters) {
        new PrefsStore(context).put("VISITED_CLUSTERS", SdkDatabase.GSON.toJson(clusters));
    }
}
