package com.google.firebase;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Stand-in for a member of firebase-common's registrar that the served jar keeps private, under the
 * shrinker's name: a version value read from the caller's context (its target SDK level), or "".
 */
public final class FirebaseCommonRegistrar {
    private FirebaseCommonRegistrar() {
    }

    public static String a(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return info != null ? String.valueOf(info.targetSdkVersion) : "";
    }
}
