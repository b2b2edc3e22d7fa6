package androidx.recyclerview.widget;

import com.google.android.gms.internal.ads.r0_2;

/** The app's log helper for a prefix and a value. */
public final class y_2 {
    private y_2() {
    }

    public static void d(StringBuilder prefix, String value) {
        r0_2.f(prefix.append(value).toString());
    }
}
