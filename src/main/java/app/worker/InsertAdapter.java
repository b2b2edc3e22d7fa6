/*
 * Base for Room insert statements. Subclasses bind one entity's values into a shared compiled
 * statement. Each insert method acquires the statement, binds, executes, and releases it in a
 * finally block, so it is returned even when binding or execution throws.
 */
package app.worker;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;

public abstract class InsertAdapter<T> extends SharedSQLiteStatement {
  public InsertAdapter(RoomDatabase database) {
    super(database);
  }

  public abstract void bind(SupportSQLiteStatement statement, T entity);

  public final void insert(T entity) {
    SupportSQLiteStatement stmt = acquire();
    try {
      bind(stmt, entity);
      stmt.executeInsert();
    } finally {
      release(stmt);
    }
  }

  public final long insertAndReturnId(T entity) {
    SupportSQLiteStatement stmt = acquire();
    try {
      bind(stmt, entity);
      return stmt.executeInsert();
    } finally {
      release(stmt);
    }
  }

  /**
   * All entities reuse the one acquired statement, and each bind overwrites the previous values.
   * An empty array returns an empty list. A throw mid-array leaves earlier rows inserted, because
   * no transaction is opened here.
   */
  public final ArrayList<Long> insertAll(Object[] entities) {
    SupportSQLiteStatement stmt = acquire();
    try {
      ArrayList<Long> rowIds = new ArrayList<>(entities.length);
      int index = 0;
      for (Object entity : entities) {
        bind(stmt, (T) entity);
        // Row ids follow input order: entities [a, b] inserted as rows 7 and 8 give [7, 8].
        rowIds.add(index++, stmt.executeInsert());
      }
      return rowIds;
    } finally {
      release(stmt);
    }
  }
}
