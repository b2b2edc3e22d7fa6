package app.measurement;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/** Stand-in for the measurement library's local store (its internals cannot be had): a plain database with its transaction calls. */
public final class MeasurementStore {
    public final MeasurementService host;
    public final SQLiteDatabase database;
    public final ArrayList<Long> failedRowIds = new ArrayList<>();

    public MeasurementStore(MeasurementService host, SQLiteDatabase database) {
        this.host = host;
        this.database = database;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }

    public void assertOnWorker() {
    }

    public void assertInitialized() {
    }

    public void markUploadFailed(ArrayList rowIds) {
        failedRowIds.addAll(rowIds);
    }
}
