package storage;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import prefs.PrefsStore;

/**
 * Part of the replacement for the bundled audience SDK: its settings as the sync code reads them. One store under
 * three classes: AppPreferences and CovaticPreferences extend this one, and their fields preferenceStore and
 * sharedPreferences are this store.
 */
public class SdkPreferences {
    public static final long LOCK_DOWN_MILLIS = TimeUnit.HOURS.toMillis(6);

    public final Context context;
    public final PrefsStore store;

    /** The SDK's registration with its service layer. */
    public static final class Framework {
        private final String clientId;
        private final String frameworkId;
        private final String authenticationToken;

        Framework(String clientId, String frameworkId, String authenticationToken) {
            this.clientId = clientId;
            this.frameworkId = frameworkId;
            this.authenticationToken = authenticationToken;
        }

        public String getClientId() {
            return clientId;
        }

        public String getFrameworkId() {
            return frameworkId;
        }

        public String getAuthenticationToken() {
            return authenticationToken;
        }
    }

    public SdkPreferences(Context context) {
        this.context = context.getApplicationContext();
        store = new preferences.PrefsStore(this.context);
    }

    /** Adds an API error (JSON) to the session item of the day, which the sessions upload sends. */
    public static void updateSessionItem(int dayIndex, Context context, String json) {
        SdkDatabase database = SdkDatabase.get(context);
        synchronized (database) {
            Map.Entry<Long, String> row = null;
            for (Map.Entry<Long, String> entry : database.select("session", "tag = ?", new String[]{Integer.toString(dayIndex)}, 1).entrySet()) {
                row = entry;
            }
            JsonObject item = row == null ? new JsonObject() : JsonParser.parseString(row.getValue()).getAsJsonObject();
            if (row == null) {
                item.addProperty("day", dayIndex);
                item.add("errors", new JsonArray());
            }
            item.getAsJsonArray("errors").add(JsonParser.parseString(json));
            if (row == null) {
                database.insert("session", System.currentTimeMillis(), Integer.toString(dayIndex), item);
            } else {
                database.update(row.getKey(), item);
            }
        }
    }

    public void setLockDownExpiry() {
        store.put("LOCK_DOWN_EXPIRY", System.currentTimeMillis() + LOCK_DOWN_MILLIS);
    }

    public boolean isTokenValid() {
        return store.getString("AUTHENTICATION_TOKEN", null) != null && store.getLong("TOKEN_EXPIRY", 0L) > System.currentTimeMillis();
    }

    public Framework getFrameworkData() {
        return new Framework(store.getString("FRAMEWORK_CLIENT_ID", null), store.getString("FRAMEWORK_ID", null),
                store.getString("AUTHENTICATION_TOKEN", null));
    }

    public String getConfigVersion() {
        return store.getString("CONFIG_VERSION", null);
    }

    public String getConfigRevision() {
        return store.getString("CONFIG_REVISION", null);
    }

    public void setHomeFallback(int fallback) {
        store.put("HOME_FALLBACK", fallback);
    }
}
