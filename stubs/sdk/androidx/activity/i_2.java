package androidx.activity;

import android.content.SharedPreferences;

import prefs.PrefsStore;

/** Part of the replacement for the bundled audience SDK (not androidx): the editor of its settings store. */
public final class i_2 {

    public static SharedPreferences.Editor b(PrefsStore store) {
        return store.preferences.edit();
    }
}
