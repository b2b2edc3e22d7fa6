package app.util;

import android.util.Log;

public final class AppLog {
    public static final String TAG = "Listen";

    private AppLog() {
    }

    public static void logError(Throwable e, StringBuilder prefix) {
        Log.e(TAG, prefix.append(e.getMessage()).toString(), e);
    }
}
