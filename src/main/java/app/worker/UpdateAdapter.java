package app.worker;

import androidx.room.RoomDatabase;

import app.sqlite.Statement;

public abstract class UpdateAdapter<T> extends SharedStatementBase {
  public UpdateAdapter(RoomDatabase database) {
    super(database);
  }

  public abstract void bind(Statement statement, T entity);

  public final int executeUpdateDelete(T entity) {
    Statement stmt = acquire();
    // The shared statement is released in finally, so a failing bind or execute still returns it.
    try {
      bind(stmt, entity);
      return stmt.executeUpdateDelete();
    } finally {
      release(stmt);
    }
  }
}
