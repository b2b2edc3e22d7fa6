package app.worker;

import androidx.room.RoomDatabase;

import app.sqlite.Statement;

import java.util.ArrayList;

public abstract class InsertAdapter<T> extends SharedStatementBase {
  public InsertAdapter(RoomDatabase database) {
    super(database);
  }

  public abstract void bind(Statement statement, T entity);

  public final void insert(T entity) {
    Statement stmt = acquire();
    try {
      bind(stmt, entity);
      stmt.executeInsert();
    } finally {
      release(stmt);
    }
  }

  public final long insertAndReturnId(T entity) {
    Statement stmt = acquire();
    try {
      bind(stmt, entity);
      return stmt.executeInsert();
    } finally {
      release(stmt);
    }
  }

  public final ArrayList<Long> insertAll(Object[] entities) {
    Statement stmt = acquire();
    // One statement is rebound and reused for every entity. The ids keep input order, and an empty
    // array gives an empty list. If an insert fails, the loop stops, but rows already inserted
    // stay.
    try {
      ArrayList<Long> rowIds = new ArrayList<>(entities.length);
      int index = 0;
      for (Object entity : entities) {
        bind(stmt, (T) entity);
        rowIds.add(index++, stmt.executeInsert());
      }
      return rowIds;
    } finally {
      release(stmt);
    }
  }
}
