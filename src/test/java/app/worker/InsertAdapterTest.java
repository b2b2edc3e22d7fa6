/*
 * Exercises the Room statement adapters and the single-call database functions against a one-table
 * database whose schema comes from InsertAdapterTest_ItemDb_Impl. The first test drives
 * InsertAdapter and UpdateAdapter subclasses that only supply SQL and bind one string, then reads
 * the table back; the second wraps Room's writable SQLite database in SupportDatabase and applies
 * each function to it in turn.
 */
package app.worker;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.test.core.app.ApplicationProvider;

import java.util.Arrays;

import app.playback.actions.MultiCallback;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.sqlite.SupportDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InsertAdapterTest {

    /** A Room database with one table; Room finds its implementation by name. */
    public abstract static class ItemDb extends RoomDatabase {
    }

    @Test
    public void adaptersBindEntitiesAndReturnRowIdsAndCounts() {
        Context context = ApplicationProvider.getApplicationContext();
        // The test runs on Robolectric's main thread, where Room refuses queries unless this is
        // allowed.
        ItemDb db = Room.databaseBuilder(context, ItemDb.class, "items.db").allowMainThreadQueries().build();
        InsertAdapter<String> insert = new InsertAdapter<String>(db) {
            @Override
            protected String createQuery() {
                return "INSERT INTO items (name) VALUES (?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, String name) {
                statement.bindString(1, name);
            }
        };
        UpdateAdapter<String> rename = new UpdateAdapter<String>(db) {
            @Override
            protected String createQuery() {
                return "UPDATE items SET name = upper(name) WHERE name = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, String name) {
                statement.bindString(1, name);
            }
        };

        // Ids follow the AUTOINCREMENT key: 1 here, then 2 and 3 for insertAll, and the plain
        // insert below takes id 4.
        assertEquals(1L, insert.insertAndReturnId("first"));
        assertEquals(Arrays.asList(2L, 3L), insert.insertAll(new Object[] {"second", "third"}));
        insert.insert("second");
        // Both rows named 'second' (ids 2 and 4) match, so the count is 2; a name with no row
        // gives 0 and changes nothing.
        assertEquals(2, rename.executeUpdateDelete("second"));
        assertEquals(0, rename.executeUpdateDelete("missing"));

        Cursor cursor = db.query("SELECT name FROM items ORDER BY id", null);
        StringBuilder names = new StringBuilder();
        while (cursor.moveToNext()) {
            names.append(cursor.getString(0)).append(' ');
        }
        cursor.close();
        // Ordering by id shows the upper-cased rows kept their positions.
        assertEquals("first SECOND third SECOND ", names.toString());
        db.close();
    }

    @Test
    public void connectionFunctionsRunOnRoomsDatabase() {
        ItemDb db = Room.databaseBuilder(ApplicationProvider.getApplicationContext(), ItemDb.class, "items.db").allowMainThreadQueries().build();
        SupportDatabase connection = new SupportDatabase(db.getOpenHelper().getWritableDatabase());

        // Each function runs its statement when applied: two inserts, a delete of 'first', then
        // RepeatModeSetter(4), which the version check below shows sets the database version to 4.
        new ArgPairBinder("INSERT INTO items (name) VALUES (?)", new Object[] {"first"}).apply(connection);
        new ArgPairBinder("INSERT INTO items (name) VALUES (?)", new Object[] {"second"}).apply(connection);
        new MultiCallback("DELETE FROM items WHERE name = 'first'").apply(connection);
        new RepeatModeSetter(4).apply(connection);

        assertEquals(Boolean.FALSE, new TaggedFunction(0).apply(connection));
        assertEquals(4, db.getOpenHelper().getWritableDatabase().getVersion());
        Cursor cursor = db.query("SELECT name FROM items", null);
        cursor.moveToNext();
        assertEquals("second 1", cursor.getString(0) + " " + cursor.getCount());
        cursor.close();
        db.close();
    }
}
