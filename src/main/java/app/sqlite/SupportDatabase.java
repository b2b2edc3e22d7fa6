/*
 * Forwards each of its five calls unchanged to the wrapped SupportSQLiteDatabase, bind arguments
 * included, with no checks of its own. close closes the wrapped database itself.
 */
package app.sqlite;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.io.IOException;

/** Room's SupportSQLiteDatabase as the plumbing's connection: each call goes on to it. */
public final class SupportDatabase implements storage.Database {
    /**
     * This field is package-private, so other classes in this package can reach the raw database.
     */
    final SupportSQLiteDatabase database;

    public SupportDatabase(SupportSQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public void execSQL(String sql, Object[] bindArgs) {
        database.execSQL(sql, bindArgs);
    }

    @Override
    public void setVersion(int version) {
        database.setVersion(version);
    }

    @Override
    public boolean isWriteAheadLoggingEnabled() {
        return database.isWriteAheadLoggingEnabled();
    }

    @Override
    public boolean isReadOnly() {
        return database.isReadOnly();
    }

    @Override
    public void close() throws IOException {
        database.close();
    }
}
