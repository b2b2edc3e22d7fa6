package com.facebook;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Facebook SDK's settings under the shrinker's name: the app's context, set when
 * an app-events logger is made, and a() the SDK's background executor.
 */
public final class a_2 {
    private a_2() {
    }

    public static Context context;

    private static final Executor executor = Executors.newSingleThreadExecutor();

    public static Executor a() {
        return executor;
    }
}
