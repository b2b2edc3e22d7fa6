package bd;

import storage.CovaticPreferences;

/** Part of the replacement for the bundled audience SDK: the listener's profile source (acorn code from the default lookup, age range from the profile). */
public final class ProfileSource {
    public final Object preferences;

    public ProfileSource(CovaticPreferences preferences) {
        this.preferences = preferences;
    }

    public int getAcornCode() {
        return Integer.parseInt(((CovaticPreferences) preferences).store.getString("IP_USER_ACORN_CODE", "-1"));
    }

    public String getAgeRange() {
        return ((CovaticPreferences) preferences).getUserProfile().optString("age", "-1");
    }
}
