// Stand-ins for the parts of the audience SDK's error DAO that Room's compiler would write beside
// ErrorDaoImpl: the insert, the shared delete, the query of unpublished errors and the transaction block
// of ErrorDao.insertUnderLimit.
package welredor.errors

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement
import androidx.room.util.query
import app.worker.InsertAdapter
import com.welredor.android.common.room.DateConverter
import com.welredor.android.internal.errorreporting.db.ErrorDao
import com.welredor.android.internal.errorreporting.db.model.ErrorEntity
import java.util.Date
import java.util.concurrent.Callable

class ErrorInsertionAdapter(db: RoomDatabase) : InsertAdapter<ErrorEntity>(db) {
    override fun createQuery() = "INSERT OR ABORT INTO errors (id, message, timeStamp, isPublished) VALUES (nullif(?, 0), ?, ?, ?)"

    override fun bind(statement: SupportSQLiteStatement, entity: ErrorEntity) {
        statement.bindLong(1, entity.id)
        statement.bindString(2, entity.message)
        // A null converter result is bound as 0 here, whereas Room's generated insert adapter
        // binds SQL NULL when a type converter returns null.
        statement.bindLong(3, DateConverter.toTimestamp(entity.timeStamp) ?: 0L)
        statement.bindLong(4, if (entity.isPublished) 1L else 0L)
    }
}

/** Deletes the errors from before a date. */
class ErrorDeleteStatement(db: RoomDatabase) : SharedSQLiteStatement(db) {
    override fun createQuery() = "DELETE FROM errors WHERE timeStamp < ?"
}

class UnpublishedErrorsQuery(private val dao: ErrorDaoImpl, private val statement: RoomSQLiteQuery) : Callable<List<ErrorEntity>> {
    override fun call(): List<ErrorEntity> {
        val cursor: Cursor = query(dao.database, statement, false)
        return cursor.use {
            generateSequence { if (it.moveToNext()) it else null }.map { row ->
                ErrorEntity(row.getLong(row.getColumnIndexOrThrow("id")), row.getString(row.getColumnIndexOrThrow("message")),
                    DateConverter.toDate(row.getLong(row.getColumnIndexOrThrow("timeStamp")))!!, row.getInt(row.getColumnIndexOrThrow("isPublished")) != 0)
            }.toList()
        }
    }

    protected fun finalize() = statement.release()
}

/** ErrorDao.insertUnderLimit's own body, which ErrorDaoImpl runs inside a transaction. */
class InsertUnderLimitBlock(private val dao: ErrorDao, private val entity: ErrorEntity, private val date: Date, private val limit: Int) : suspend () -> Long {
    override suspend fun invoke(): Long = dao.doInsertUnderLimit(entity, date, limit)
}
