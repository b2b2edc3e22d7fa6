package storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Part of the replacement for the bundled audience SDK: the one SQLite table behind its stores. Each row is one
 * record of a kind (consumption, state, location, cluster...) as JSON, with its time, a tag to look it up by and its
 * upload state (0 waiting, 2 being sent, 1 sent).
 */
public final class SdkDatabase extends SQLiteOpenHelper {
    private static SdkDatabase instance;
    public static final Gson GSON = new Gson();
    private final Context context;

    private SdkDatabase(Context context) {
        super(context, "covatic.db", null, 1);
        this.context = context;
    }

    public static synchronized SdkDatabase get(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new SdkDatabase(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE rows (id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT NOT NULL, time INTEGER,"
                + " tag TEXT, json TEXT, state INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized long insert(String kind, long time, String tag, Object record) {
        ContentValues values = new ContentValues();
        values.put("kind", kind);
        values.put("time", time);
        values.put("tag", tag);
        values.put("json", GSON.toJson(record));
        return getWritableDatabase().insert("rows", null, values);
    }

    /** Replaces every row of the kind with the records, each tagged by tags[i]. */
    public synchronized void replace(String kind, List<?> records, List<String> tags) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("rows", "kind = ?", new String[]{kind});
            for (int i = 0; i < records.size(); i++) {
                insert(kind, System.currentTimeMillis(), tags.get(i), records.get(i));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** A changed row waits to be sent again. */
    public synchronized void update(long id, Object record) {
        ContentValues values = new ContentValues();
        values.put("json", GSON.toJson(record));
        values.put("state", 0);
        getWritableDatabase().update("rows", values, "id = ?", new String[]{Long.toString(id)});
    }

    /** Rows of the kind that match the extra condition, oldest first, by id, as JSON. */
    public synchronized LinkedHashMap<Long, String> select(String kind, String where, String[] args, int limit) {
        String[] all = new String[1 + (args == null ? 0 : args.length)];
        all[0] = kind;
        if (args != null) {
            System.arraycopy(args, 0, all, 1, args.length);
        }
        LinkedHashMap<Long, String> rows = new LinkedHashMap<>();
        try (Cursor cursor = getReadableDatabase().query("rows", new String[]{"id", "json"},
                "kind = ?" + (where == null ? "" : " AND " + where), all, null, null, "time ASC, id ASC",
                limit > 0 ? Integer.toString(limit) : null)) {
            while (cursor.moveToNext()) {
                rows.put(cursor.getLong(0), cursor.getString(1));
            }
        }
        return rows;
    }

    public <T> ArrayList<T> read(String kind, Type type, String where, String... args) {
        ArrayList<T> records = new ArrayList<>();
        for (String json : select(kind, where, args, 0).values()) {
            records.add(GSON.fromJson(json, type));
        }
        return records;
    }

    /** The rows of the kind waiting to be sent, now marked as being sent. */
    public synchronized LinkedHashMap<Long, String> takePending(String kind) {
        LinkedHashMap<Long, String> rows = select(kind, "state = 0", null, 0);
        setState(rows.keySet(), 2);
        return rows;
    }

    /** Rows sent are kept as sent; rows that failed wait again. */
    public synchronized void finishUpload(Collection<?> ids, boolean uploaded) {
        setState(ids, uploaded ? 1 : 0);
    }

    public synchronized void setState(Collection<?> ids, int state) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("state", state);
        String[] args = new String[ids.size()];
        int i = 0;
        for (Object id : ids) {
            args[i++] = String.valueOf(id);
        }
        getWritableDatabase().update("rows", values, "id IN (" + TextUtils.join(",", Collections.nCopies(args.length, "?")) + ")", args);
    }
}
