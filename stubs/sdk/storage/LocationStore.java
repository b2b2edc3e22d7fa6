package storage;

import android.content.Context;

import com.covatic.serendipity.internal.modules.location.model.ContainerLocation;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** Part of the replacement for the bundled audience SDK: the stored location fixes; each is read once for journey processing and kept for pass-by. */
public final class LocationStore {
    private final SdkDatabase database;

    public LocationStore(Context context) {
        database = SdkDatabase.get(context);
    }

    public void addLocation(ContainerLocation location) {
        database.insert("location", location.getTime(), null, location);
    }

    public ArrayList<ContainerLocation> readLocations() {
        ArrayList<ContainerLocation> locations = new ArrayList<>();
        synchronized (database) {
            LinkedHashMap<Long, String> rows = database.select("location", "state = 0", null, 0);
            for (String json : rows.values()) {
                locations.add(SdkDatabase.GSON.fromJson(json, ContainerLocation.class));
            }
            database.setState(rows.keySet(), 1);
        }
        return locations;
    }
}
