/*
 * Wraps one named SharedPreferences file and a single editor that stages every write until commit.
 * open must run first: before it, writes and commit return silently and reads return their
 * defaults of false, -1 or null. The argument order differs: putInt and putLong take the value
 * first, while putString and putBoolean take the key first.
 */
package app.playout;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsStore {
    public SharedPreferences prefs = null;
    public SharedPreferences.Editor editor = null;

    public final void open(Context context, String name) {
        // Mode 0 is Context.MODE_PRIVATE, so the file is private to this app.
        prefs = context.getSharedPreferences(name, 0);
        editor = prefs.edit();
    }

    /**
     * Writes the staged edits synchronously; contains and the read methods see staged values only
     * after this runs.
     */
    public final void commit() {
        if (editor == null) {
            return;
        }
        editor.commit();
    }

    public final boolean contains(String s) {
        boolean result;
        if (prefs == null) {
            result = false;
        } else {
            result = prefs.contains(s);
        }
        return result;
    }

    public final void remove(String s) {
        if (editor == null) {
            return;
        }
        editor.remove(s);
    }

    public final void putInt(int value, String key) {
        if (editor == null) {
            return;
        }
        editor.putInt(key, value);
    }

    public final void putLong(long value, String key) {
        if (editor == null) {
            return;
        }
        editor.putLong(key, value);
    }

    public final void putString(String key, String value) {
        if (editor == null) {
            return;
        }
        editor.putString(key, value);
    }

    public final void putBoolean(String key, boolean value) {
        if (editor == null) {
            return;
        }
        editor.putBoolean(key, value);
    }

    public final boolean readBoolean(String key) {
        boolean result;
        if (prefs != null) {
            result = prefs.getBoolean(key, false);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * A stored -1 cannot be told apart from a missing key; use contains when that matters.
     */
    public final int readInt(String key) {
        int result;
        if (prefs != null) {
            result = prefs.getInt(key, -1);
        } else {
            result = -1;
        }
        return result;
    }

    /**
     * As with readInt, -1 means either missing or stored as -1, which is why HostSelector tests
     * error stamps with contains first.
     */
    public final long readLong(String key) {
        long result;
        if (prefs != null) {
            result = prefs.getLong(key, -1);
        } else {
            result = -1;
        }
        return result;
    }

    public final String readString(String key) {
        String result;
        if (prefs != null) {
            result = prefs.getString(key, null);
        } else {
            result = null;
        }
        return result;
    }

}
