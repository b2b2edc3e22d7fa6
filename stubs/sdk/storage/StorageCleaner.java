package storage;

import android.content.Context;

/** Part of the replacement for the bundled audience SDK: clears its settings. */
public final class StorageCleaner {

    public static void clean(Context context) {
        context.getSharedPreferences("covatic_preferences", Context.MODE_PRIVATE).edit().clear().commit();
    }
}
