package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Part of the replacement for the bundled audience SDK: its settings, a SharedPreferences file whose keys and values
 * are stored encoded (Base64). Writers encode with encodeKey/encodeValue; the getters take the plain key and give
 * the plain value.
 */
public class PrefsStore {
    public final SharedPreferences preferences;

    public PrefsStore(Context context) {
        preferences = context.getSharedPreferences("covatic_preferences", Context.MODE_PRIVATE);
    }

    public static String encodeKey(String key) {
        return Base64.encodeToString(key.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String encodeValue(PrefsStore store, String value) {
        return value == null ? null : encodeKey(value);
    }

    public String getString(String key, String fallback) {
        String value = preferences.getString(encodeKey(key), null);
        return value == null ? fallback : new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    public long getLong(String key, long fallback) {
        String value = getString(key, null);
        return value == null ? fallback : Long.parseLong(value);
    }

    public int getInt(String key, int fallback) {
        String value = getString(key, null);
        return value == null ? fallback : Integer.parseInt(value);
    }

    public boolean getBoolean(String key, boolean fallback) {
        String value = getString(key, null);
        return value == null ? fallback : Boolean.parseBoolean(value);
    }

    public void put(String key, Object value) {
        preferences.edit().putString(encodeKey(key), value == null ? null : encodeValue(this, String.valueOf(value))).apply();
    }
}
