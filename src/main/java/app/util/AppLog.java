/*
 * Thin static wrappers over android.util.Log that tag every line Listen; the StringBuilder
 * variants append to the caller's own builder before logging.
 */
package app.util;

import android.util.Log;

/** The app's log helper: d debug, w warning, e for any value. */
public final class AppLog {
    public static final String TAG = "Listen";

    public static boolean enabled = true;
    public static boolean errorsEnabled = true;

    private AppLog() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void d(StringBuilder prefix, String value) {
        d(prefix.append(value).toString());
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }

    public static void e(Object value) {
        Log.e(TAG, String.valueOf(value));
    }

    /** The stack of the caller as text; element 1 is the caller. */
    public static String[] callerStack() {
        // Element 0 is callerStack itself, since the Throwable is created here.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        String[] lines = new String[stack.length];
        for (int i = 0; i < stack.length; i++) {
            lines[i] = stack[i].toString();
        }
        return lines;
    }

    public static void logError(Throwable e, StringBuilder prefix) {
        // A null message is appended as the text null, and the caller's builder keeps the appended
        // text.
        Log.e(TAG, prefix.append(e.getMessage()).toString(), e);
    }
}
