/*
 * Supplies the implementation Room's builder loads for ItemDb: an open helper at schema version 1
 * that creates the items table on first open, and an invalidation tracker watching that one table.
 */
package app.worker;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

/** The implementation Room's builder looks up for InsertAdapterTest.ItemDb. */
public final class InsertAdapterTest_ItemDb_Impl extends InsertAdapterTest.ItemDb {
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(new SupportSQLiteOpenHelper.Callback(1) {
                    @Override
                    public void onCreate(SupportSQLiteDatabase db) {
                        // AUTOINCREMENT makes row ids start at 1 and never reuse a deleted id,
                        // which the adapter test's expected ids rely on.
                        db.execSQL("CREATE TABLE items (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL)");
                    }

                    // Empty, so a version change leaves the table as it is.
                    @Override
                    public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                })
                .build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap<>(), new HashMap<>(), "items");
    }

    @Override
    public void clearAllTables() {
    }
}
