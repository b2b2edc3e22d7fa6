// Stand-in for the audience SDK's events DAO implementation, as Room's compiler would write it: rows are
// read through events.store.EventEntityLoader.
package events.store

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.sqlite.db.SupportSQLiteStatement
import com.welredor.android.common.room.DateConverter
import com.welredor.android.common.room.SegmentsConverter
import com.welredor.android.event.db.model.EventEntity
import converters.PropertyJsonParser

@Suppress("PropertyName")
class EventDatabase(@JvmField val __db: RoomDatabase) {
    private val insertion = object : EntityInsertionAdapter<EventEntity>(__db) {
        override fun createQuery() =
            "INSERT INTO events (userId, name, time, sessionId, visitId, segments, properties, welredorId) VALUES (?, ?, ?, ?, ?, ?, ?, ?)"

        override fun bind(statement: SupportSQLiteStatement, entity: EventEntity) {
            listOf(entity.userId, entity.name, entity.time?.let { DateConverter.toTimestamp(it) }, entity.sessionId, entity.visitId,
                SegmentsConverter.fromSegments(entity.segments), PropertyJsonParser.write(entity.properties), entity.welredorId)
                .forEachIndexed { i, value ->
                    when (value) {
                        null -> statement.bindNull(i + 1)
                        is Long -> statement.bindLong(i + 1, value)
                        else -> statement.bindString(i + 1, value.toString())
                    }
                }
        }
    }

    fun insert(event: EventEntity): Long = insertion.insertAndReturnId(event)

    /** A listener's events, oldest first. */
    fun loadEvents(userId: String): List<EventEntity> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM events WHERE userId = ? ORDER BY time", 1)
        query.bindString(1, userId)
        return EventEntityLoader(this, query).call()
    }
}
