/*
 * Base for Room update and delete statements. Subclasses bind one entity, and executeUpdateDelete
 * runs the shared statement, returns the affected row count, and releases the statement even on
 * failure.
 */
package app.worker;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class UpdateAdapter<T> extends SharedSQLiteStatement {
  public UpdateAdapter(RoomDatabase database) {
    super(database);
  }

  public abstract void bind(SupportSQLiteStatement statement, T entity);

  public final int executeUpdateDelete(T entity) {
    SupportSQLiteStatement stmt = acquire();
    try {
      bind(stmt, entity);
      return stmt.executeUpdateDelete();
    } finally {
      release(stmt);
    }
  }
}
