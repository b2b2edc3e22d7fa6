package store;

import android.content.Context;

import java.util.ArrayList;

import storage.SdkDatabase;

/** Part of the replacement for the bundled audience SDK: the stored districts, as the sync finishes them. */
public final class DistrictStore {
    private final SdkDatabase database;

    public DistrictStore(Context context) {
        database = SdkDatabase.get(context);
    }

    public void finishUpload(ArrayList ids, boolean uploaded) {
        database.finishUpload(ids, uploaded);
    }
}
