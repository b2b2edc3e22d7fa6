/*
 * Cannot be instantiated; its Extractor interface turns a Context into one string value.
 */
package app.versions;

import android.content.Context;

/** A library-version component: its value is read from the app's context. */
public final class VersionComponent {
    private VersionComponent() {
    }

    public interface Extractor {
        String extract(Context context);
    }
}
