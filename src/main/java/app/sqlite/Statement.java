package app.sqlite;

import androidx.sqlite.db.SupportSQLiteStatement;

/** A compiled statement of the database plumbing: SQLite's SupportSQLiteStatement. */
public interface Statement extends SupportSQLiteStatement {
}
