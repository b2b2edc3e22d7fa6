// Stand-in for the audience SDK's error store contract; welredor.errors.ErrorDaoImpl is its Room
// implementation. insertUnderLimit inserts unless the limit of errors since the date is reached (-1 then),
// in one transaction.
package com.welredor.android.internal.errorreporting.db

import com.welredor.android.internal.errorreporting.db.model.ErrorEntity
import kotlinx.coroutines.flow.Flow
import java.util.Date

abstract class ErrorDao {
    open suspend fun insertUnderLimit(entity: ErrorEntity, date: Date, limit: Int): Long = doInsertUnderLimit(entity, date, limit)

    /** insertUnderLimit's own body. */
    suspend fun doInsertUnderLimit(entity: ErrorEntity, date: Date, limit: Int): Long =
        if ((countSince(date) ?: 0) < limit) insert(entity) else -1L

    abstract suspend fun countSince(date: Date): Int?

    abstract suspend fun markPublished(ids: LongArray)

    abstract suspend fun deleteBefore(date: Date)

    abstract suspend fun insert(error: ErrorEntity): Long

    /** The errors not yet published. */
    abstract fun unpublished(): Flow<List<ErrorEntity>>
}
