package com.google.android.gms.internal.cast;

import android.os.Bundle;

/** Stand-in for a Cast framework internal (its merged fragment only reads a flag); does nothing. */
public final class n3_2 {

    public static void a(Bundle bundle, String key) {
    }
}
