package i5;

import android.content.Context;

import bd.ProfileSource;
import storage.CovaticPreferences;

/** Part of the replacement for the bundled audience SDK: the listener's profile for the profile code. */
public final class ProfileProvider {
    public final Object source;

    public ProfileProvider(Context context, CovaticPreferences preferences) {
        source = new ProfileSource(preferences);
    }

    /** The district the listener's profile gives ("unknown" without one). */
    public String getDistrict() {
        return ((CovaticPreferences) ((ProfileSource) source).preferences).getUserProfile().optString("district", "unknown");
    }
}
