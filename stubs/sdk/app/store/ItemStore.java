package app.store;

import android.content.Context;

import java.util.List;

import storage.SdkDatabase;

/** Part of the replacement for the bundled audience SDK: its analytics items (the counts), as the sync finishes them. */
public final class ItemStore {
    private final SdkDatabase database;

    public ItemStore(Context context) {
        database = SdkDatabase.get(context);
    }

    public void updateItems(List ids, boolean uploaded) {
        database.finishUpload(ids, uploaded);
    }
}
