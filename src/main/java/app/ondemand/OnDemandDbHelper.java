/*
 * Keeps one SQLite row per on-demand key, holding the last saved position, the duration and the
 * furthest position reached. Reads run on the caller's thread through getOnDemandInfo. Writes go
 * through saveOnDemandPosition, which starts an UpdatePositionTask thread that reads the row and
 * then replaces it. The database field is not opened here and must be set before either call; if
 * it is null, reads return null and writes only log the error.
 */
package app.ondemand;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvolia.framework.player.OnDemandInfo;

import app.util.AppLog;

public final class OnDemandDbHelper extends SQLiteOpenHelper {

    public static OnDemandDbHelper instance;

    /**
     * Stores at version 2 or below are migrated in onUpgrade by adding the furthest-position
     * column.
     */
    private static final int DB_VERSION = 3;
    private static final String DB_NAME = "on_demand_info";
    private static final String ON_DEMAND_URL = "on_demand_url";
    private static final String ON_DEMAND_POSITION = "on_demand_position";
    private static final String ON_DEMAND_DURATION = "on_demand_duration";
    /**
     * UpdatePositionTask writes these same column names as string literals, so a rename must
     * change both places.
     */
    static final String ON_DEMAND_FURTHEST_POSITION = "on_demand_furthest_position";

    public SQLiteDatabase database;

    public OnDemandDbHelper(final Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public OnDemandInfo getOnDemandInfo(final String contentUrl) {
        try {
            // Null columns selects all four in table order, and the index reads below depend on
            // that order: url, position, duration, furthest position. A column added by onUpgrade
            // lands last, so index 3 still holds the furthest position.
            final Cursor cursor = database.query(DB_NAME, null, ON_DEMAND_URL + " = ?", new String[]{contentUrl},
                    null, null, null, null);

            OnDemandInfo onDemandInfo = null;

            // url is the primary key, so at most one row matches. No row gives null.
            if (cursor.moveToFirst()) {
                onDemandInfo = new OnDemandInfo();
                onDemandInfo.url = cursor.getString(0);
                onDemandInfo.position = cursor.getInt(1);
                onDemandInfo.duration = cursor.getInt(2);
                onDemandInfo.furthestPosition = cursor.getInt(3);
            }

            cursor.close();
            return onDemandInfo;
        } catch (final Exception e) {
            AppLog.logError(e, new StringBuilder("Exception: "));
            return null;
        }
    }

    public void saveOnDemandPosition(final int position, final int duration, final String url) {
        // Each call starts a new thread, so frequent saves run concurrently and finish in no fixed
        // order.
        final UpdatePositionTask task = new UpdatePositionTask(this, url, position, duration);
        new Thread(task).start();
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + DB_NAME + "(" +
                ON_DEMAND_URL + " STRING PRIMARY KEY," +
                ON_DEMAND_POSITION + " INTEGER," +
                ON_DEMAND_DURATION + " INTEGER," +
                ON_DEMAND_FURTHEST_POSITION + " INTEGER" +
                ")");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Versions 1 and 2 keep their rows, and each row gets a furthest position of 0. Any other
        // stored version is dropped and recreated empty.
        if (oldVersion <= 2) {
            db.execSQL("ALTER TABLE " + DB_NAME + " ADD COLUMN " + ON_DEMAND_FURTHEST_POSITION +
                    " INTEGER DEFAULT 0");
        } else {
            db.execSQL("DROP TABLE IF EXISTS " + DB_NAME);
            onCreate(db);
        }
    }
}
