package com.google.firebase.messaging;

import android.content.Intent;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Stand-in for Firebase Messaging's service connection, under the shrinker's names: a_2 is one request
 * to hand an intent (a) to the app's messaging service, finished through its task (b).
 */
public class c_2 {
    public static final class a_2 {
        public final Intent a;
        public final TaskCompletionSource<Void> b = new TaskCompletionSource<>();

        public a_2(Intent intent) {
            a = intent;
        }
    }
}
