/*
 * Saves one playback position under a URL key, keeping the furthest position ever reached. It
 * reads the existing row through getOnDemandInfo and then writes a full replacement row, so the
 * read and the write are separate steps.
 */
package app.ondemand;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.renvolia.framework.player.OnDemandInfo;

import app.util.AppLog;

public final class UpdatePositionTask implements Runnable {
    public final OnDemandDbHelper dbHelper;
    public final String url;
    public final int position;
    public final int duration;

    public UpdatePositionTask(final OnDemandDbHelper dbHelper, final String url, final int position, final int duration) {
        this.dbHelper = dbHelper;
        this.url = url;
        this.position = position;
        this.duration = duration;
    }

    @Override
    public void run() {
        try {
            final OnDemandInfo onDemandInfo = dbHelper.getOnDemandInfo(url);
            final ContentValues contentValues = new ContentValues();
            contentValues.put("on_demand_url", url);
            contentValues.put("on_demand_position", position);
            contentValues.put("on_demand_duration", duration);

            if (onDemandInfo != null) {
                // The furthest position is the larger of the stored and new values. A stored
                // 120000 with position 90000 keeps 120000, while position 150000 raises it to
                // 150000. Without a row, position is used.
                if (position <= onDemandInfo.furthestPosition) {
                    contentValues.put("on_demand_furthest_position", onDemandInfo.furthestPosition);
                } else {
                    contentValues.put("on_demand_furthest_position", position);
                }
            } else {
                contentValues.put("on_demand_furthest_position", position);
            }

            // CONFLICT_REPLACE swaps out any row with the same url primary key, so all four
            // columns must be set here.
            dbHelper.database.insertWithOnConflict("on_demand_info", null, contentValues,
                    SQLiteDatabase.CONFLICT_REPLACE);
        } catch (final Exception e) {
            AppLog.logError(e, new StringBuilder("Exception: "));
        }
    }
}
