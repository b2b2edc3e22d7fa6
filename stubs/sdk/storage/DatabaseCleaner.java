package storage;

import android.content.Context;

/** Part of the replacement for the bundled audience SDK: drops its store database. */
public final class DatabaseCleaner {

    public static void clean(Context context) {
        context.deleteDatabase("covatic.db");
    }
}
