package i5;

import android.content.Context;

import bd.NetworkChecker;
import storage.CovaticPreferences;

/** Part of the replacement for the bundled audience SDK: the listener's profile for the profile code. */
public final class ProfileProvider {
    public final Object source;

    public ProfileProvider(Context context, CovaticPreferences preferences) {
        source = new NetworkChecker(preferences);
    }

    /** The district the listener's profile gives ("unknown" without one). */
    public String getDistrict() {
        return ((CovaticPreferences) ((NetworkChecker) source).preferences).getUserProfile().optString("district", "unknown");
    }
}
