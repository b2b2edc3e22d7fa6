package com.google.android.gms.internal.ads;

import android.util.Log;

import app.util.AppLog;

/** The app's log helper: f debug, g warning, e for any value. */
public final class r0_2 {
    public static boolean s0 = true;
    public static boolean w0 = true;

    private r0_2() {
    }

    public static void f(String message) {
        Log.d(AppLog.TAG, message);
    }

    public static void g(String message) {
        Log.w(AppLog.TAG, message);
    }

    public static void e(Object value) {
        Log.e(AppLog.TAG, String.valueOf(value));
    }

    /** The stack of the caller as text; element 1 is the caller. */
    public static String[] h() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        String[] lines = new String[stack.length];
        for (int i = 0; i < stack.length; i++) {
            lines[i] = stack[i].toString();
        }
        return lines;
    }
}
