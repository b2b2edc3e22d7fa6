package app.worker;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.sqlite.Statement;

/**
 * Room's shared statement, handed out as a Statement: acquire gives the shared compiled statement
 * while it is free (a new one otherwise), release frees it again.
 */
public abstract class SharedStatementBase extends SharedSQLiteStatement {
    public SharedStatementBase(RoomDatabase database) {
        super(database);
    }

    @Override
    public Statement acquire() {
        return new SharedStatement(super.acquire());
    }

    public void release(Statement statement) {
        super.release(((SharedStatement) statement).statement);
    }

    static final class SharedStatement implements Statement {
        final SupportSQLiteStatement statement;

        SharedStatement(SupportSQLiteStatement statement) {
            this.statement = statement;
        }

        @Override
        public void execute() {
            statement.execute();
        }

        @Override
        public int executeUpdateDelete() {
            return statement.executeUpdateDelete();
        }

        @Override
        public long executeInsert() {
            return statement.executeInsert();
        }

        @Override
        public long simpleQueryForLong() {
            return statement.simpleQueryForLong();
        }

        @Override
        public String simpleQueryForString() {
            return statement.simpleQueryForString();
        }

        @Override
        public void bindNull(int index) {
            statement.bindNull(index);
        }

        @Override
        public void bindLong(int index, long value) {
            statement.bindLong(index, value);
        }

        @Override
        public void bindDouble(int index, double value) {
            statement.bindDouble(index, value);
        }

        @Override
        public void bindString(int index, String value) {
            statement.bindString(index, value);
        }

        @Override
        public void bindBlob(int index, byte[] value) {
            statement.bindBlob(index, value);
        }

        @Override
        public void clearBindings() {
            statement.clearBindings();
        }

        @Override
        public void close() throws java.io.IOException {
            statement.close();
        }
    }
}
