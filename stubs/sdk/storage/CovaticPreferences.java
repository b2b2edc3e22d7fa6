package storage;

import android.content.Context;

import com.covatic.serendipity.internal.cvcql.profile.ProfileTrilean;
import com.covatic.serendipity.internal.dbscan.apache.Cluster;
import com.covatic.serendipity.internal.modules.location.model.ContainerLocation;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import preferences.PrefsStore;
import settings.AppPreferences;

/** Part of the replacement for the bundled audience SDK: its settings as the app, the tasks and the profile code read them. */
public class CovaticPreferences extends AppPreferences {
    public final PrefsStore sharedPreferences;

    public CovaticPreferences(Context context) {
        super(context);
        sharedPreferences = preferenceStore;
    }

    /** Records the listener's consent to the SDK, as the app's consent platform reports it. */
    public CovaticPreferences(Context context, boolean userConsented) {
        this(context);
        store.put("USER_CONSENT", userConsented);
    }

    public boolean hasUserConsented() {
        return store.getBoolean("USER_CONSENT", false);
    }

    public boolean isFrameworkRegistered() {
        return getFrameworkData().getFrameworkId() != null;
    }

    public JSONObject getUserProfile() {
        try {
            return new JSONObject(store.getString("USER_PROFILE", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** Whether the listener is in the named segment, as the SDK last evaluated its segments. */
    public static ProfileTrilean belongsTo(Context context, String name) {
        JsonObject segments = JsonParser.parseString(new PrefsStore(context).getString("SEGMENTS", "{}")).getAsJsonObject();
        return segments.has(name) ? ProfileTrilean.valueOf(segments.get(name).getAsString()) : ProfileTrilean.INDETERMINATE;
    }

    public static List<Cluster> getClusters(Context context, Cluster.ClusterType type) {
        return getClustersByType(context, type);
    }

    public static ArrayList<ContainerLocation> getLocationsSince(Context context, long since, int max) {
        ArrayList<ContainerLocation> locations = new ArrayList<>();
        for (String json : SdkDatabase.get(context).select("location", "time >= ?", new String[]{Long.toString(since)}, max).values()) {
            locations.add(SdkDatabase.GSON.fromJson(json, ContainerLocation.class));
        }
        return locations;
    }
}
