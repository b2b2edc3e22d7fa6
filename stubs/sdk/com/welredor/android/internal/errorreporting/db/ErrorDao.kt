// Stand-in for the audience SDK's error store contract (not in the first commit); welredor.errors.
// ErrorDaoImpl (first commit) is its Room implementation. a: errors since a date; f: mark published;
// d: delete those before a date; e: insert; g: the unpublished ones; b: insert unless the limit of errors
// since the date is reached (-1 then), in one transaction.
package com.welredor.android.internal.errorreporting.db

import com.welredor.android.internal.errorreporting.db.model.ErrorEntity
import kotlinx.coroutines.flow.Flow
import java.util.Date

abstract class ErrorDao {
    open suspend fun b(entity: ErrorEntity, date: Date, i: Int): Long = insertUnderLimit(entity, date, i)

    suspend fun insertUnderLimit(entity: ErrorEntity, date: Date, limit: Int): Long =
        if ((a(date) ?: 0) < limit) e(entity) else -1L

    abstract suspend fun a(date: Date): Int?

    abstract suspend fun f(ids: LongArray)

    abstract suspend fun d(date: Date)

    abstract suspend fun e(error: ErrorEntity): Long

    abstract fun g(): Flow<List<ErrorEntity>>
}
