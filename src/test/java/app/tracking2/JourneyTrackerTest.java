/*
 * Feeds simulated GPS locations to the SDK through Robolectric's LocationManager shadow after a
 * start with consent. It then checks what the SDK derives: a visited cluster and driving state in
 * the journey upload, hasVisited and passBy answers, and journey events attached to a visited
 * cluster. The setup starts the Backend, grants fine location, runs DeferredTask and waits until
 * the SDK has a location listener, so every later location reaches it. stayAtHome builds the stay
 * and runs the lifecycle job, and the drive samples come after it.
 */
package app.tracking2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static host.Host.waitFor;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.covatic.serendipity.api.consumption.Consumption;
import com.covatic.serendipity.internal.cvcql.parser.CvcqlCondition;
import com.covatic.serendipity.internal.cvcql.profile.ProfileTrilean;
import com.covatic.serendipity.internal.lifecycle.cluster.VisitedCluster;
import com.covatic.serendipity.internal.service.LifeCycleJobIntentService;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.profile.ProfileConditionEvaluator;
import app.tasks.ActionTask;
import app.tasks.DeferredTask;
import backend.Backend;
import backend.ServiceLayerHandler;
import storage.CovaticPreferences;
import storage.JourneyEventDatabase;

/**
 * The SDK's location fixes as the device reports them after its start: a stay at a place, the day's lifecycle job
 * (clusters), then a drive away, processed when a consumption is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class JourneyTrackerTest {
    /**
     * Every sample uses HOME_LONGITUDE, so only the latitude moves between samples.
     */
    static final double HOME_LATITUDE = 54.5964;
    static final double HOME_LONGITUDE = -5.9301;
    /**
     * Taken once per test instance, so all sample times and assertions share one reference
     * instant.
     */
    final long now = System.currentTimeMillis();
    Backend backend;
    Application app;
    CovaticPreferences preferences;

    @Before
    public void startSdk() throws Exception {
        backend = Backend.start(8765);
        app = ApplicationProvider.getApplicationContext();
        // Granted before the start so that the SDK's listener registration, which the wait below
        // needs, can go ahead.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        preferences = new CovaticPreferences(app, true);
        new DeferredTask(app, 0, preferences).run();
        // Locations simulated before a listener is attached would reach no one, so the setup polls
        // until there is one.
        waitFor("location updates", () -> !shadowOf(locations()).getLocationUpdateListeners().isEmpty());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    LocationManager locations() {
        return (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
    }

    /**
     * Builds a GPS location at the given latitude with 10 m accuracy and sets both wall time and
     * elapsed realtime from the same millisecond value. It then idles the main looper so the
     * listener callbacks have run before it returns.
     */
    void fix(double latitude, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(HOME_LONGITUDE);
        location.setAccuracy(10);
        location.setTime(time);
        location.setElapsedRealtimeNanos(TimeUnit.MILLISECONDS.toNanos(time));
        shadowOf(locations()).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Nine fixes at home a quarter of an hour apart, ending an hour ago, then the day's lifecycle job. */
    void stayAtHome() {
        for (int i = 0; i < 9; i++) {
            // Latitudes cycle through offsets of 0, 0.00003 and 0.00006 degrees (about 3 m apart),
            // and times run from three hours ago to one hour ago; for example i = 8 gives now - 3
            // h + 120 min = now - 1 h.
            fix(HOME_LATITUDE + (i % 3) * 0.00003, now - TimeUnit.HOURS.toMillis(3) + i * TimeUnit.MINUTES.toMillis(15));
        }
        // Runs the lifecycle job inline with now as its timestamp, so the stay is clustered before
        // any later step.
        Robolectric.setupService(LifeCycleJobIntentService.class).onHandleWork(new Intent().putExtra("lifecycle_manager_timestamp", now));
    }

    ProfileTrilean evaluate(String condition) {
        return new ProfileConditionEvaluator(app, preferences).evaluateAllOf(List.of(new Gson().fromJson(condition, CvcqlCondition.class)));
    }

    /**
     * Matches on each record's JSON text: true if one record contains both substrings, wherever
     * they appear in it.
     */
    static boolean has(JsonArray records, String name, String value) {
        for (JsonElement record : records) {
            if (record.toString().contains(name) && record.toString().contains(value)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aStayThenADriveRecordTheDrivingStateAndAVisitedCluster() throws Exception {
        stayAtHome();
        // Two samples 0.009 and 0.027 degrees north, two minutes apart; the 0.018 degree gap is
        // about 2 km, roughly 60 km/h, which the test expects to be recorded as driving.
        fix(HOME_LATITUDE + 0.009, now - TimeUnit.MINUTES.toMillis(50));
        fix(HOME_LATITUDE + 0.027, now - TimeUnit.MINUTES.toMillis(48));
        // The STOP consumption makes the SDK process the samples and upload the journeys.
        new ActionTask(preferences, null, app, new Consumption(Consumption.Action.STOP, new Date(now))).run();

        // Journey uploads can carry an empty list, so both the wait and the lookup take the first
        // body with at least one journey.
        waitFor("journey upload", () -> ServiceLayerHandler.instance.received("journeys").stream()
                .anyMatch(body -> body.getAsJsonObject("data").getAsJsonArray("journeys").size() > 0));
        JsonObject data = ServiceLayerHandler.instance.received("journeys").stream()
                .filter(body -> body.getAsJsonObject("data").getAsJsonArray("journeys").size() > 0).findFirst().get().getAsJsonObject("data");
        JsonObject visit = data.getAsJsonArray("journeys").get(0).getAsJsonObject();
        assertEquals("VISITED", visit.get("visitedClusterType").getAsString());
        assertEquals("[\"city-hall\"]", visit.get("clusterTags").toString());
        // The visit starts at the first home sample, three hours before now.
        assertEquals(now - TimeUnit.HOURS.toMillis(3), visit.get("startTime").getAsLong());
        // The crumbs must hold a driving_algo record with value true; the whole data object serves
        // as the failure message.
        assertTrue(data.toString(), has(data.getAsJsonArray("crumbs"), "\"driving_algo\"", "\"value\":true"));
        assertTrue(preferences.preferenceStore.getBoolean("USER_DRIVING", false));
    }

    @Test
    public void hasVisitedAndPassByFollowTheClustersAndFixes() {
        stayAtHome();

        // The stay was matched to the city-hall POI, so hasVisited is TRUE for it and FALSE for
        // harbour-arena.
        assertEquals(ProfileTrilean.TRUE, evaluate("{\"hasVisited\":{\"locations\":{\"pois\":[\"city-hall\"],\"clusterTypes\":[\"vanilla\"]}}}"));
        assertEquals(ProfileTrilean.FALSE, evaluate("{\"hasVisited\":{\"locations\":{\"pois\":[\"harbour-arena\"],\"clusterTypes\":[]}}}"));
        // Nine stay samples count toward passBy, so points 9 is met and points 10 is not.
        assertEquals(ProfileTrilean.TRUE, evaluate("{\"passBy\":{\"pois\":[\"city-hall\"],\"period\":1,\"points\":9,\"radius\":50}}"));
        assertEquals(ProfileTrilean.FALSE, evaluate("{\"passBy\":{\"pois\":[\"city-hall\"],\"period\":1,\"points\":10,\"radius\":50}}"));
        assertEquals(ProfileTrilean.FALSE, evaluate("{\"passBy\":{\"pois\":[\"harbour-arena\"],\"period\":1,\"points\":1,\"radius\":0}}"));
        // An empty POI list leaves nothing to check, so the result is INDETERMINATE.
        assertEquals(ProfileTrilean.INDETERMINATE, evaluate("{\"passBy\":{\"pois\":[],\"period\":1,\"points\":1,\"radius\":50}}"));
    }

    @Test
    public void aStartWithoutConsentStopsTheFixes() throws Exception {
        // A second start whose preferences carry no consent must remove the listener the setup
        // attached.
        new DeferredTask(app, 0, new CovaticPreferences(app, false)).run();
        waitFor("location updates stopped", () -> shadowOf(locations()).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void aVisitedClusterGetsEveryJourneyEventBeforeItsStart() {
        JourneyEventDatabase events = new JourneyEventDatabase(app);
        SQLiteDatabase database = events.getWritableDatabase();
        // Inserts 150 journey events straight into journey_event_table, one millisecond apart
        // starting two hours ago, so all of them precede the visit's start one hour ago.
        for (int i = 0; i < 150; i++) {
            ContentValues row = new ContentValues();
            row.put("event_id", "event-" + i);
            row.put("type", "geospatial");
            row.put("subtype", "private");
            row.put("timestamp", now - TimeUnit.HOURS.toMillis(2) + i);
            database.insert("journey_event_table", null, row);
        }
        events.close();
        // The visit spans the last hour, so every inserted event lies before its start.
        VisitedCluster visit = new VisitedCluster("visit", "city-hall", HOME_LATITUDE, HOME_LONGITUDE,
                now - TimeUnit.HOURS.toMillis(1), now, TimeUnit.HOURS.toMillis(1), 0);

        new JourneyTracker(app, preferences).storeVisitedClusters(new ArrayList<>(List.of(visit)));

        // All 150 events must be attached to the visit, counted through the journeyEvents field
        // that Gson sees on it.
        assertEquals(150, new Gson().toJsonTree(visit).getAsJsonObject().getAsJsonArray("journeyEvents").size());
    }
}
