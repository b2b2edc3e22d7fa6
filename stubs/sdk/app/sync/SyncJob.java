package app.sync;

import android.content.Context;

import com.covatic.serendipity.internal.servicelayer.retrofit.request.RequestServiceLayer;
import com.covatic.serendipity.internal.servicelayer.serialisable.consumption.RetrofitConsumption;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import api.ApiClientFactory;
import app.scheduling.Scheduler;
import app.worker.UploadCallbacks;
import retrofit2.Callback;
import storage.SdkDatabase;
import storage.SdkPreferences;
import util.DeviceInfo;
import util.TimeUtils;

/**
 * Part of the replacement for the bundled audience SDK: one sync pass. It takes the rows waiting in each store and
 * posts them to the service layer: "sessions" (the session items, acorn codes, geographies), "analytics" (the
 * counts), "journeys" (districts, visited clusters, state changes) and "consumption"; each callback marks its rows
 * sent, or waiting again.
 */
public final class SyncJob {
    public static final Object LOCK = new Object();

    public final Context context;
    public final SdkPreferences prefs;
    public final Scheduler scheduler = Scheduler.instance;
    public SdkPreferences.Framework framework;

    public SyncJob(Context context, SdkPreferences prefs) {
        this.context = context.getApplicationContext();
        this.prefs = prefs;
        framework = prefs.getFrameworkData();
    }

    public void start() {
        synchronized (LOCK) {
            execute();
        }
    }

    public void execute() {
        SdkDatabase database = SdkDatabase.get(context);
        Gson gson = new Gson();
        LinkedHashMap<Long, String> acorn = database.takePending("acorn");
        LinkedHashMap<Long, String> geo = database.takePending("geo");
        JsonObject sessions = new JsonObject();
        sessions.add("session", json(database.takePending("session")));
        sessions.add("acorn", json(acorn));
        sessions.add("geographies", json(geo));
        post("sessions", sessions, new SessionsCallback(this, new ListsUpdateTask(this, ids(acorn), ids(geo))));

        LinkedHashMap<Long, String> counts = database.takePending("count");
        if (!counts.isEmpty()) {
            post("analytics", json(counts), new AnalyticsCallback(this, new UploadCallbacks(this, ids(counts))));
        }
        LinkedHashMap<Long, String> districts = database.takePending("district");
        LinkedHashMap<Long, String> journeys = database.takePending("visited");
        LinkedHashMap<Long, String> crumbs = database.takePending("state");
        if (!(districts.isEmpty() && journeys.isEmpty() && crumbs.isEmpty())) {
            JsonObject body = new JsonObject();
            body.add("districts", json(districts));
            body.add("journeys", json(journeys));
            body.add("crumbs", json(crumbs));
            post("journeys", body, new EndpointCallback(this, "journeys", gson,
                    new ThreeListsUpdateTask(this, ids(districts), ids(journeys), ids(crumbs))));
        }
        LinkedHashMap<Long, String> consumption = database.takePending("consumption");
        if (!consumption.isEmpty()) {
            RetrofitConsumption batch = new RetrofitConsumption(ids(consumption), json(consumption));
            post("consumption", batch, new EndpointCallback(this, "consumption", gson, new ConsumptionTask(this, batch)));
        }
    }

    private void post(String endpoint, Object data, Callback<Object> callback) {
        RequestServiceLayer body = new RequestServiceLayer(framework.getClientId(), framework.getFrameworkId(), DeviceInfo.deviceModel(context),
                DeviceInfo.osVersion(context), prefs.getConfigVersion(), prefs.getConfigRevision(), context.getPackageName());
        body.setTimestamp(TimeUtils.formatTimestamp(System.currentTimeMillis()));
        body.data = data;
        ApiClientFactory.getInstance(prefs).service.post2ServiceLayer(framework.getAuthenticationToken(), body, "core", endpoint).enqueue(callback);
    }

    private static JsonArray json(LinkedHashMap<Long, String> rows) {
        JsonArray array = new JsonArray();
        for (String row : rows.values()) {
            array.add(JsonParser.parseString(row));
        }
        return array;
    }

    private static ArrayList<Long> ids(LinkedHashMap<Long, String> rows) {
        return new ArrayList<>(rows.keySet());
    }
}
