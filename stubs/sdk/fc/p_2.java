package fc;

import android.util.Log;

/** Stand-in for the Mobile Ads SDK's exception reporter under the shrinker's names: it logs. */
public final class p_2 {
    public static final p_2 A = new p_2();

    public final Reporter g = new Reporter();

    public static final class Reporter {
        public void f(String where, Throwable error) {
            Log.w("Ads", where, error);
        }
    }
}
