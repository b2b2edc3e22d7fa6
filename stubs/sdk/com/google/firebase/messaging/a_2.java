package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for Firebase Messaging's token store, under the shrinker's names: a_5 the preferences it
 * keeps the tokens in, a the key of one app's (subtype's) token for one sender, a_3 a stored token.
 */
public class a_2 {
    public final SharedPreferences a_5;

    public a_2(Context context) {
        // Firebase Messaging keeps its tokens in another preferences file; this stub shares none.
        a_5 = context.getSharedPreferences("messaging_tokens", Context.MODE_PRIVATE);
    }

    public static String a(String subtype, String senderId) {
        return subtype + "|token|" + senderId;
    }

    /** A stored token: a its value; e is the static field its class set-up reads. */
    public static final class a_3 {
        public static int e;

        public final String a;

        public a_3(String token) {
            a = token;
        }
    }
}
