package app.util;

import android.util.Log;

import com.obleno.common.log.LogType;

/** Part of the ad SDK's replacement: the SDK's log, on Android's log under the caller's tag. */
public final class Logger {
    public static boolean enabled = true;

    private Logger() {
    }

    public static void log(LogType type, String tag, String message) {
        if (enabled) {
            Log.println(type == LogType.e ? Log.ERROR : type == LogType.d ? Log.DEBUG : Log.VERBOSE, tag, message);
        }
    }
}
