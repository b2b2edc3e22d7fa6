package preferences;

import android.content.Context;

/** Part of the replacement for the bundled audience SDK: its settings store, under the names the journey code uses. */
public class PrefsStore extends prefs.PrefsStore {

    public PrefsStore(Context context) {
        super(context);
    }

    public static String storeKey(String key) {
        return encodeKey(key);
    }

    public static String storeValue(prefs.PrefsStore store, String value) {
        return encodeValue(store, value);
    }
}
