package database;

import android.content.Context;

import com.covatic.serendipity.api.consumption.Consumption;
import com.google.gson.JsonObject;

/** Part of the replacement for the bundled audience SDK: the consumption store, as the consumption task saves to it. */
public final class ConsumptionStore extends store.ConsumptionStore {

    public ConsumptionStore(Context context) {
        super(context);
    }

    public void save(Consumption consumption) {
        JsonObject record = new JsonObject();
        record.addProperty("action", consumption.getAction().name());
        record.addProperty("timestamp", consumption.getTimestamp().getTime());
        database.insert("consumption", consumption.getTimestamp().getTime(), consumption.getAction().name(), record);
    }
}
