/*
 * Every method defaults to throwing. An implementation supplies only the calls its connection
 * supports, and a call it left out fails at once instead of doing nothing.
 */
package app.sqlite;

import java.io.Closeable;

/**
 * The connection calls the database plumbing makes, in the shape of SupportSQLiteDatabase; a
 * connection that does not support one throws UnsupportedOperationException.
 */
public interface Database extends Closeable {
    default void execSQL(String sql, Object[] bindArgs) {
        throw new UnsupportedOperationException("execSQL");
    }

    default void setVersion(int version) {
        throw new UnsupportedOperationException("setVersion");
    }

    default boolean isWriteAheadLoggingEnabled() {
        throw new UnsupportedOperationException("isWriteAheadLoggingEnabled");
    }

    default boolean isReadOnly() {
        throw new UnsupportedOperationException("isReadOnly");
    }
}
