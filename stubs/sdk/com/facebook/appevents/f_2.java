package com.facebook.appevents;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's app-events logger under the shrinker's name; making one sets up
 * the SDK with the app's context. There is no events server here, so it sends nothing.
 */
public class f_2 {
    public final String applicationId;

    public f_2(Context context, String applicationId) {
        com.facebook.a_2.context = context.getApplicationContext();
        this.applicationId = applicationId;
    }
}
