package storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Part of the replacement for the bundled audience SDK: the journey event database. The SDK encrypts it with
 * SQLCipher, which cannot load here, so this stand-in keeps its calls over Android's SQLite and the password
 * goes unused.
 */
public final class JourneyEventDatabase extends SQLiteOpenHelper {
    public static final String[] COLUMNS = {"id", "journey_id", "event_id", "type", "timestamp", "name", "subtype", "value", "time_offset"};

    public SQLiteDatabase database;
    public final String password = "";

    public JourneyEventDatabase(Context context) {
        super(context, "journey_event.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE journey_event_table (id INTEGER PRIMARY KEY AUTOINCREMENT, journey_id TEXT, event_id TEXT,"
                + " type TEXT, timestamp INTEGER, name TEXT, subtype TEXT, value TEXT, time_offset INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getWritableDatabase(String password) {
        return getWritableDatabase();
    }

    public void deleteEvents(long upToTimestamp) {
        database.delete("journey_event_table", "timestamp <= ?", new String[]{Long.toString(upToTimestamp)});
    }
}
