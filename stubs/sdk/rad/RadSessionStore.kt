package rad

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.obleno.common.CommonContext

/**
 * Part of the ad SDK's replacement: the store of RAD events waiting for upload, a table of the
 * SDK's database (id, body).
 */
object RadSessionStore {
    val database: RadDatabase? by lazy { RadDatabase(CommonContext.context) }
}

class RadDatabase(context: Context) : SQLiteOpenHelper(context, "rad_events.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE rad_event (id INTEGER PRIMARY KEY, body TEXT NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    fun dao() = RadEventDao(this)
}

class RadEventDao(private val database: RadDatabase) {
    fun deleteEvents(eventIds: List<Long>) {
        for (id in eventIds) {
            database.writableDatabase.delete("rad_event", "id = ?", arrayOf(id.toString()))
        }
    }
}
