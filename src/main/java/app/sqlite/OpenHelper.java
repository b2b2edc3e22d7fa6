/*
 * Declares the calls of the connection opener, with no default behaviour.
 */
package app.sqlite;

/** Opens the plumbing's connection, in the shape of SupportSQLiteOpenHelper. */
public interface OpenHelper {
    void setWriteAheadLoggingEnabled(boolean enabled);

    Database getWritableDatabase();

    void close();

    String getDatabaseName();
}
