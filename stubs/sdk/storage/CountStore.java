package storage;

import android.content.Context;

import com.google.gson.JsonObject;

/** Part of the replacement for the bundled audience SDK: daily counts (the analytics items the sync sends). */
public final class CountStore {
    private final SdkDatabase database;

    public CountStore(Context context) {
        database = SdkDatabase.get(context);
    }

    public void addCount(int day, int count, String key) {
        JsonObject record = new JsonObject();
        record.addProperty("day", day);
        record.addProperty("key", key);
        record.addProperty("count", count);
        database.insert("count", System.currentTimeMillis(), key, record);
    }
}
