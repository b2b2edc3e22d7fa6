/*
 * Runs a prepared Room query and turns each result row into an EventEntity. Column positions are
 * looked up by name once, and then every row is read with SQL NULL mapped to null for the nullable
 * columns. Time, segments and properties pass through DateConverter, SegmentsConverter and
 * PropertyJsonParser. The read runs inside a database transaction that is marked successful only
 * after all rows are mapped, and the query object is released when this loader is finalized.
 */
package events.store;

import android.database.Cursor;

import com.welredor.android.common.room.DateConverter;
import com.welredor.android.common.room.SegmentsConverter;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.welredor.android.event.db.model.EventEntity;

import converters.PropertyJsonParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * A Callable, so whoever holds it decides which thread runs the query.
 */
public final class EventEntityLoader implements Callable<List<EventEntity>> {
  public final RoomSQLiteQuery query;
  public final EventDatabase database;

  public EventEntityLoader(EventDatabase database, RoomSQLiteQuery query) {
    this.database = database;
    this.query = query;
  }

  /**
   * Releases the RoomSQLiteQuery only when the loader is garbage collected, so call can run the
   * same query more than once before then.
   */
  @Override
  public final void finalize() {
    query.close();
  }

  @Override
  public final List<EventEntity> call() throws Exception {
    database.__db.beginTransaction();
    try {
      // The local cursor is also named query; this.query is the statement being run.
      Cursor query = DBUtil.query(database.__db, this.query, false);
      try {
        // getColumnIndexOrThrow throws if a named column is absent from the result, so a schema
        // mismatch fails before any row is read.
        final int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
        final int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "userId");
        final int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "name");
        final int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "time");
        final int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "sessionId");
        final int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "visitId");
        final int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "segments");
        final int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "properties");
        final int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "welredorId");
        // Sized to the row count up front so the list does not grow while rows are added; an empty
        // result gives an empty list, not null.
        final ArrayList list = new ArrayList(query.getCount());
        while (query.moveToNext()) {
          // Only id is read without a null check; a null time becomes a null Long before
          // DateConverter receives it.
          list.add(new EventEntity(query.getLong(columnIndexOrThrow), query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2), query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3), DateConverter.toDate(query.isNull(columnIndexOrThrow4) ? null : Long.valueOf(query.getLong(columnIndexOrThrow4))), query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5), query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6), SegmentsConverter.toSegments(query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7)), PropertyJsonParser.parse(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8)), query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9)));
        }
        // Marked successful only after every row is mapped. If a converter throws, endTransaction
        // runs without this mark and the transaction is rolled back.
        database.__db.setTransactionSuccessful();
        return list;
      } finally {
        // The cursor is closed before the transaction ends, on both the normal path and the
        // exception path.
        query.close();
      }
    } finally {
      database.__db.endTransaction();
    }
  }
}
