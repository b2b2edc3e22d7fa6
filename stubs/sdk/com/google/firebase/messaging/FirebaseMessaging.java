package com.google.firebase.messaging;

import android.content.Context;

import appcore.AppInstance;
import messagingcore.AppVersionInfo;

/**
 * Stand-in for Firebase Messaging's entry class as the app's shrunk build had it (firebase-messaging is
 * not in the build): d the context, a the Firebase app, k the app's version, n the shared token store,
 * which its callers create on first use.
 */
public class FirebaseMessaging {
    public static a_2 n;

    public final Context d;
    public final AppInstance a;
    public final AppVersionInfo k;

    public FirebaseMessaging(Context context, AppInstance app) {
        d = context;
        a = app;
        k = new AppVersionInfo(context);
    }
}
