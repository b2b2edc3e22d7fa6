package store;

import android.content.Context;

import com.covatic.serendipity.internal.servicelayer.serialisable.consumption.RetrofitConsumption;

import storage.SdkDatabase;

/** Part of the replacement for the bundled audience SDK: the stored consumption events, as the sync finishes them. */
public class ConsumptionStore {
    public final SdkDatabase database;

    public ConsumptionStore(Context context) {
        database = SdkDatabase.get(context);
    }

    public void finishUpload(RetrofitConsumption consumption, boolean uploaded) {
        database.finishUpload(consumption.ids, uploaded);
    }
}
