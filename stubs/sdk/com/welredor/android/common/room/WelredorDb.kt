// Stand-in for the audience SDK's Room database and its implementation, which
// Room's compiler would write: the errors table of the error reporter and the events table the engine
// replays. Room.databaseBuilder(context, WelredorDb::class.java, name) finds WelredorDb_Impl by name.
package com.welredor.android.common.room

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import com.welredor.android.internal.errorreporting.db.ErrorDao
import events.store.EventDatabase
import welredor.errors.ErrorDaoImpl

abstract class WelredorDb : RoomDatabase() {
    abstract fun errorDao(): ErrorDao

    abstract fun eventDao(): EventDatabase
}

@Suppress("ClassName")
class WelredorDb_Impl : WelredorDb() {
    private val errors by lazy { ErrorDaoImpl(this) }
    private val events by lazy { EventDatabase(this) }

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(1) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE IF NOT EXISTS errors (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, message TEXT NOT NULL, timeStamp INTEGER NOT NULL, isPublished INTEGER NOT NULL)")
                db.execSQL("CREATE TABLE IF NOT EXISTS events (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, userId TEXT, name TEXT, time INTEGER, sessionId TEXT, visitId TEXT, segments TEXT, properties TEXT, welredorId TEXT)")
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS errors")
                db.execSQL("DROP TABLE IF EXISTS events")
            }

            override fun onCreate(db: SupportSQLiteDatabase) {}

            override fun onOpen(db: SupportSQLiteDatabase) {
                mDatabase = db
                internalInitInvalidationTracker(db)
            }
        }, IDENTITY, IDENTITY)
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build())
    }

    override fun createInvalidationTracker() = InvalidationTracker(this, "errors", "events")

    override fun clearAllTables() {
        openHelper.writableDatabase.execSQL("DELETE FROM errors")
        openHelper.writableDatabase.execSQL("DELETE FROM events")
    }

    override fun errorDao(): ErrorDao = errors

    override fun eventDao(): EventDatabase = events

    private companion object {
        const val IDENTITY = "welredor-1"
    }
}
