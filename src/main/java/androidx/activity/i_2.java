package androidx.activity;

import android.content.SharedPreferences;

import prefs.PrefsStore;

/**
 * The record of a media browser client that reached the root; only its presence is read. Its static b is the
 * audience SDK's editor of its settings store (the shrinker merged both into this name).
 */
public final class i_2 {

    public static SharedPreferences.Editor b(PrefsStore store) {
        return store.preferences.edit();
    }
}
