package com.google.firebase;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Stand-in for the version extractor that firebase-common keeps private in its registrar, under the
 * shrinker's name: the app's target SDK, or "" without application info.
 */
public final class FirebaseCommonRegistrar {
    private FirebaseCommonRegistrar() {
    }

    public static String a(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return info != null ? String.valueOf(info.targetSdkVersion) : "";
    }
}
