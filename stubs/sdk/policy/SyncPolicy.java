package policy;

import android.content.Context;

import com.covatic.serendipity.internal.modules.poi.model.ContainerClientPoi;
import com.covatic.serendipity.internal.servicelayer.retrofit.request.RequestServiceLayer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;

import api.ApiClientFactory;
import prefs.PrefsStore;
import retrofit2.Response;
import session.AppSession;
import storage.SdkDatabase;
import storage.SdkPreferences;
import util.DeviceInfo;
import util.TimeUtils;

/**
 * Part of the replacement for the bundled audience SDK: registers it with its service layer, or renews its token.
 * The answer gives the framework's ids and token and the SDK's configuration: its version, the segment
 * definitions (CVCQL) and the client's places.
 */
public final class SyncPolicy {

    public static synchronized boolean renewToken(Context context, SdkPreferences preferences) {
        PrefsStore store = preferences.store;
        RequestServiceLayer request = new RequestServiceLayer(store.getString("FRAMEWORK_CLIENT_ID", context.getPackageName()),
                store.getString("FRAMEWORK_ID", null), DeviceInfo.deviceModel(context), DeviceInfo.osVersion(context),
                preferences.getConfigVersion(), preferences.getConfigRevision(), context.getPackageName());
        request.setTimestamp(TimeUtils.formatTimestamp(System.currentTimeMillis()));
        Response<JsonObject> response;
        try {
            response = ApiClientFactory.getInstance(preferences).service.renewToken(request).execute();
        } catch (IOException e) {
            return false;
        }
        JsonObject answer = response.body();
        if (!response.isSuccessful() || answer == null) {
            AppSession.recordFailure(response);
            return false;
        }
        store.put("FRAMEWORK_CLIENT_ID", answer.get("clientId").getAsString());
        store.put("FRAMEWORK_ID", answer.get("frameworkId").getAsString());
        store.put("AUTHENTICATION_TOKEN", answer.get("authenticationToken").getAsString());
        store.put("TOKEN_EXPIRY", System.currentTimeMillis() + answer.get("expiresIn").getAsLong() * 1000L);
        store.put("CONFIG_VERSION", answer.get("configVersion").getAsString());
        store.put("CONFIG_REVISION", answer.get("configRevision").getAsString());
        store.put("SEGMENT_DEFINITIONS", answer.get("segments").toString());
        ArrayList<ContainerClientPoi> pois = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        for (JsonElement poi : answer.getAsJsonArray("pois")) {
            pois.add(SdkDatabase.GSON.fromJson(poi, ContainerClientPoi.class));
            labels.add(pois.get(pois.size() - 1).getLabel());
        }
        SdkDatabase.get(context).replace("poi", pois, labels);
        return true;
    }
}
