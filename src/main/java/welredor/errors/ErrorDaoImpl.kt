/*
 * Room data access for the errors table: inserting, counting, marking as published, deleting and
 * observing rows. Each write runs through CoroutinesRoom.execute inside an explicit begin/end
 * transaction. Dates are converted with DateConverter, and a null timestamp is bound as SQL NULL.
 * Pooled statements are released in finally blocks, so they are returned even when a query fails.
 * Unpublished rows are exposed as a Flow that re-queries whenever the errors table changes.
 */
package welredor.errors

import android.database.Cursor
import android.os.CancellationSignal
import com.welredor.android.common.room.DateConverter
import androidx.room.RoomDatabase
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.withTransaction
import com.welredor.android.common.room.WelredorDb
import com.welredor.android.internal.errorreporting.db.ErrorDao
import com.welredor.android.internal.errorreporting.db.model.ErrorEntity
import java.util.Date
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.Flow
import androidx.sqlite.db.SupportSQLiteStatement
import androidx.room.util.appendPlaceholders
import androidx.room.util.query

class ErrorDaoImpl(db: WelredorDb) : ErrorDao() {
    val database: RoomDatabase = db
    /**
     * Used only by insert to write one entity and return its row id.
     */
    val insertionAdapter = ErrorInsertionAdapter(db)

    init {
        AtomicBoolean(false)
    }

    /**
     * Reused across deleteBefore calls: acquired at the start of each call and released at its
     * end.
     */
    val deleteStatement = ErrorDeleteStatement(db)

    /**
     * Runs InsertUnderLimitBlock inside one database transaction, so all of its reads and writes
     * commit or roll back together.
     */
    override suspend fun insertUnderLimit(entity: ErrorEntity, date: Date, limit: Int): Long = database.withTransaction(InsertUnderLimitBlock(this, entity, date, limit))

    override suspend fun countSince(date: Date): Int? {
        // The condition is >=, so an error stamped exactly at the given date is counted.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("\n        SELECT count(*) FROM errors\n        WHERE timeStamp >= ?\n        ", 1)
        val _tmp = DateConverter.toTimestamp(date)
        // A NULL bound here makes the comparison never true, so the count comes back as 0.
        if (_tmp == null) _statement.bindNull(1) else _statement.bindLong(1, _tmp)
        val cancellationSignal = CancellationSignal()
        // Runs as a read outside a transaction; the cancellation signal lets coroutine
        // cancellation stop the running query.
        return CoroutinesRoom.execute(database, false, cancellationSignal, Callable {
            val _cursor: Cursor = query(database, _statement, false)
            try {
                // Yields null when there is no row or the value is NULL; finally closes the cursor
                // and returns the statement to its pool.
                val _result = if (_cursor.moveToFirst()) {
                    if (_cursor.isNull(0)) {
                        null
                    } else {
                        _cursor.getInt(0)
                    }
                } else {
                    null
                }
                return@Callable _result
            } finally {
                _cursor.close()
                _statement.release()
            }
        })
    }

    override suspend fun markPublished(ids: LongArray) {
        CoroutinesRoom.execute(database, true, Callable {
            // Builds one placeholder per id: ids [4, 9] give "WHERE id IN (?,?)", with 4 bound at
            // index 1 and 9 at index 2.
            val _stringBuilder = StringBuilder()
            _stringBuilder.append("\n")
            _stringBuilder.append("        UPDATE errors SET isPublished = 1")
            _stringBuilder.append("\n")
            _stringBuilder.append("        WHERE id IN (")
            appendPlaceholders(_stringBuilder, ids.size)
            _stringBuilder.append(")")
            _stringBuilder.append("\n")
            _stringBuilder.append("        ")
            val _sql: String = _stringBuilder.toString()
            // Compiled on every call because the number of placeholders depends on ids.size.
            val _stmt: SupportSQLiteStatement = database.compileStatement(_sql)
            var _argIndex = 1
            for (_item in ids) {
                _stmt.bindLong(_argIndex, _item)
                _argIndex++
            }
            // setTransactionSuccessful is reached only if the update doesn't throw; otherwise
            // endTransaction rolls the change back.
            database.beginTransaction()
            try {
                _stmt.executeUpdateDelete()
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        })
    }

    override suspend fun deleteBefore(date: Date) {
        CoroutinesRoom.execute(database, true, Callable {
            val _stmt: SupportSQLiteStatement = deleteStatement.acquire()
            val _tmp = DateConverter.toTimestamp(date)
            // Binds the date as the statement's single parameter, using NULL when the converter
            // returns null.
            if (_tmp == null) _stmt.bindNull(1) else _stmt.bindLong(1, _tmp)
            database.beginTransaction()
            try {
                _stmt.executeUpdateDelete()
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
                // Released in finally so the shared statement can be reused even after a failed
                // delete.
                deleteStatement.release(_stmt)
            }
        })
    }

    /**
     * Returns the row id from insertAndReturnId, committed only if the insert completes without
     * throwing.
     */
    override suspend fun insert(error: ErrorEntity): Long = CoroutinesRoom.execute(database, true, Callable {
        database.beginTransaction()
        try {
            val _result = insertionAdapter.insertAndReturnId(error)
            database.setTransactionSuccessful()
            _result
        } finally {
            database.endTransaction()
        }
    })

    override fun unpublished(): Flow<List<ErrorEntity>> {
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("\n        SELECT * FROM errors\n        WHERE isPublished = 0\n        ", 0)
        // Acquired once with no arguments; the flow runs the query again after every change that
        // touches the errors table.
        return CoroutinesRoom.createFlow(database, false, arrayOf("errors"), UnpublishedErrorsQuery(this, _statement))
    }
}
