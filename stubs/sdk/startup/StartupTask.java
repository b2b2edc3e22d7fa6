package startup;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.covatic.serendipity.api.SegmentsListener;
import com.covatic.serendipity.internal.cvcql.parser.CvcqlCondition;
import com.covatic.serendipity.internal.cvcql.profile.ProfileTrilean;
import com.covatic.serendipity.internal.modules.location.model.ContainerLocation;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;

import app.profile.ProfileConditionEvaluator;
import app.scheduling.Scheduler;
import app.sync.DataSync;
import policy.SyncPolicy;
import storage.CovaticPreferences;
import storage.LocationStore;
import storage.SdkDatabase;
import storage.SyncLocks;

/**
 * Part of the replacement for the bundled audience SDK: its start, on the SDK's worker thread. With the listener's
 * consent it registers with the service layer (or renews its token), looks up the default socio-economic group,
 * takes location fixes from then on, and evaluates the segment definitions, reporting the segments the listener is
 * in to the segments listener on the main thread. A start without consent stops the fixes.
 */
public final class StartupTask {
    public static SegmentsListener segmentsListener;
    /** The last report, for a listener that comes later. */
    public static ArrayList<String> reportedSegments;
    private static LocationIntake intake;

    /** Stores each location fix the device reports. */
    static final class LocationIntake implements LocationListener {
        final Context context;

        LocationIntake(Context context) {
            this.context = context;
        }

        @Override
        public void onLocationChanged(Location location) {
            synchronized (SyncLocks.LOCATION_LOCK) {
                new LocationStore(context).addLocation(new ContainerLocation(location));
            }
        }
    }

    public static void run(Context context, CovaticPreferences preferences) {
        Context app = context.getApplicationContext();
        Scheduler.instance.executor.execute(() -> start(app, preferences));
    }

    private static void start(Context context, CovaticPreferences preferences) {
        if (!preferences.hasUserConsented()) {
            if (intake != null) {
                ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(intake);
            }
            return;
        }
        if (preferences.getLifeCycleTimestamp() == 0L) {
            preferences.store.put("LIFECYCLE_TIMESTAMP", System.currentTimeMillis());
        }
        if (!preferences.isTokenValid() && !SyncPolicy.renewToken(context, preferences)) {
            return;
        }
        DataSync.fetchDefaultAcorn(context, preferences);
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> takeLocations(context));
        ArrayList<String> segments = evaluateSegments(context, preferences);
        main.post(() -> {
            reportedSegments = segments;
            if (segmentsListener != null) {
                segmentsListener.onSegments(segments);
            }
        });
    }

    private static void takeLocations(Context context) {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (intake == null || intake.context != context) {
            intake = new LocationIntake(context);
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : manager.getProviders(true)) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                manager.requestLocationUpdates(provider, 60000L, 0f, intake, Looper.getMainLooper());
            }
        }
    }

    /** Evaluates every segment definition, keeps each result for belongs-to and gives the names that hold. */
    private static ArrayList<String> evaluateSegments(Context context, CovaticPreferences preferences) {
        ProfileConditionEvaluator evaluator = new ProfileConditionEvaluator(context, preferences);
        JsonObject results = new JsonObject();
        ArrayList<String> segments = new ArrayList<>();
        for (JsonElement definition : JsonParser.parseString(preferences.store.getString("SEGMENT_DEFINITIONS", "[]")).getAsJsonArray()) {
            String name = definition.getAsJsonObject().get("name").getAsString();
            CvcqlCondition condition = SdkDatabase.GSON.fromJson(definition.getAsJsonObject().get("condition"), CvcqlCondition.class);
            ProfileTrilean result = evaluator.evaluateAllOf(Collections.singletonList(condition));
            results.addProperty(name, result.name());
            if (result == ProfileTrilean.TRUE) {
                segments.add(name);
            }
        }
        preferences.store.put("SEGMENTS", results.toString());
        return segments;
    }
}
