package store;

import android.content.Context;

import java.util.ArrayList;

import storage.SdkDatabase;

/** Part of the replacement for the bundled audience SDK: the stored journeys (visited clusters) and crumbs (state changes), as the sync finishes them. */
public final class AnalyticsStore {
    private final SdkDatabase database;

    public AnalyticsStore(Context context) {
        database = SdkDatabase.get(context);
    }

    public void finishJourneyUpload(ArrayList ids, boolean uploaded) {
        database.finishUpload(ids, uploaded);
    }

    public void finishCrumbUpload(ArrayList ids, boolean uploaded) {
        database.finishUpload(ids, uploaded);
    }
}
