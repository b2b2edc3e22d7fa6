/*
 * Stores on-demand audio items and show subscriptions in a local SQLite database through one
 * shared helper. Two tables with the same column layout hold items keyed by audible_id, and each
 * call names the table it works on. A third table holds subscribed show ids with a timestamp.
 * getUserInfoManager builds the instance and opens the writable database once; every data method
 * then uses the db field, so that open must have succeeded first. Writes stamp rows with the
 * current time, list reads return the newest rows first, and populateAudible maps each row back to
 * an item by column position.
 */
package com.bratebex.listen.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;


import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

import app.util.AppLog;

public class UserInfoManager extends SQLiteOpenHelper {

    private static final String TAG = "UserInfoManager";
	private static final String DATABASE_NAME = "bauer";

	/**
	 * The helper always opens at DATABASE_VERSION_1_4. onUpgrade compares the stored version
	 * against the earlier constants, so a schema change needs a new constant passed to super and a
	 * matching step in onUpgrade.
	 */
	private static final int DATABASE_VERSION_1_0 = 3;
	private static final int DATABASE_VERSION_1_1 = 4;
	private static final int DATABASE_VERSION_1_2 = 5;
	private static final int DATABASE_VERSION_1_3 = 6;
	private static final int DATABASE_VERSION_1_4 = 7;
	/**
	 * Both audible tables have identical columns, so addAudible, getAudible and getAudibles work
	 * on either one when given its name.
	 */
	public static final String TABLE_LISTEN_LATER = "listen_later";
	public static final String TABLE_CONTINUE_LISTENING = "continue_listening";
	public static final String TABLE_SUBSCRIPTION = "subscription";
	/**
	 * The column order in the CREATE statements must match the positional indexes 0 to 21 read in
	 * populateAudible.
	 */
	public static final String KEY_AUDIBLE_ID = "audible_id";
	public static final String KEY_AUDIBLE_TITLE = "audible_title";
	public static final String KEY_AUDIBLE_DESCRIPTION = "audible_description";
	public static final String KEY_AUDIBLE_HQ_URL = "audible_hq_url";
	public static final String KEY_AUDIBLE_LQ_URL = "audible_lq_url";
	public static final String KEY_AUDIBLE_IMAGE_URL = "audible_image_url";
	public static final String KEY_AUDIBLE_MIME_TYPE = "audible_mime_type";
	public static final String KEY_AUDIBLE_EXPIRY = "audible_expiry";
	public static final String KEY_AUDIBLE_PUBLISHED_AT = "audible_published_at";
	public static final String KEY_AUDIBLE_DURATION = "audible_duration";
	public static final String KEY_AUDIBLE_TYPE = "audible_type";
	public static final String KEY_AUDIBLE_TYPE_ID = "audible_type_id";
	public static final String KEY_AUDIBLE_SMART_LINK = "audible_smart_link";
	public static final String KEY_AUDIBLE_SEASON = "audible_season";
	public static final String KEY_AUDIBLE_EPISODE = "audible_episode";
	public static final String KEY_AUDIBLE_ORDER = "audible_order";
	public static final String KEY_AUDIBLE_SHOW = "audible_show";
	public static final String KEY_AUDIBLE_HANDLE = "audible_handle";
	public static final String KEY_AUDIBLE_STATION_CODE = "audible_station_code";
	public static final String KEY_TIMESTAMP = "timestamp";
	public static final String KEY_AUDIBLE_WIDE_IMAGE_URL = "audible_wide_image_url";
	public static final String KEY_SHOW_ID = "show_id";
	public static final String KEY_AUDIBLE_PREMIUM = "audible_premium";

	/**
	 * Shared by getUserInfoManager. db stays null until openDb succeeds and again after closeDb.
	 */
	private static UserInfoManager instance;
	private SQLiteDatabase db;

	/**
	 * An instance built directly has no open database until openDb is called on it.
	 */
	public UserInfoManager(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION_1_4);
	}

	/**
	 * synchronized so that concurrent first calls build only one instance. Only the first caller's
	 * context is used. Later calls return the cached instance without calling openDb again, even
	 * if the first open failed.
	 */
	public static synchronized UserInfoManager getUserInfoManager(Context context) {
		if (instance == null) {
			instance = new UserInfoManager(context);
			instance.openDb();
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		String CREATE_TABLE_LISTEN_LATER = "CREATE TABLE " + TABLE_LISTEN_LATER
				+ "(" + KEY_AUDIBLE_ID + " STRING PRIMARY KEY,"
				+ KEY_AUDIBLE_TITLE + " STRING,"
				+ KEY_AUDIBLE_DESCRIPTION + " STRING,"
				+ KEY_AUDIBLE_HQ_URL + " STRING,"
				+ KEY_AUDIBLE_LQ_URL + " STRING,"
				+ KEY_AUDIBLE_IMAGE_URL + " STRING,"
				+ KEY_AUDIBLE_MIME_TYPE + " STRING,"
				+ KEY_AUDIBLE_EXPIRY + " STRING,"
				+ KEY_AUDIBLE_PUBLISHED_AT + " STRING,"
				+ KEY_AUDIBLE_DURATION + " INTEGER,"
				+ KEY_AUDIBLE_TYPE + " STRING,"
				+ KEY_AUDIBLE_TYPE_ID + " INTEGER,"
				+ KEY_AUDIBLE_SMART_LINK + " STRING,"
				+ KEY_AUDIBLE_SEASON + " INTEGER,"
				+ KEY_AUDIBLE_EPISODE + " INTEGER,"
				+ KEY_AUDIBLE_ORDER + " INTEGER,"
				+ KEY_AUDIBLE_SHOW + " STRING,"
				+ KEY_AUDIBLE_HANDLE + " STRING,"
				+ KEY_AUDIBLE_STATION_CODE + " STRING,"
				+ KEY_TIMESTAMP + " INTEGER,"
				+ KEY_AUDIBLE_WIDE_IMAGE_URL + " STRING,"
				+ KEY_AUDIBLE_PREMIUM + " INTEGER"
				+ ")";
		// onCreate runs only when no database file exists, so all three tables are built here
		// directly at the latest schema, with audible_premium included.
		sqLiteDatabase.execSQL(CREATE_TABLE_LISTEN_LATER);

		String CREATE_TABLE_CONTINUE_LISTENING = "CREATE TABLE " + TABLE_CONTINUE_LISTENING
				+ "(" + KEY_AUDIBLE_ID + " STRING PRIMARY KEY,"
				+ KEY_AUDIBLE_TITLE + " STRING,"
				+ KEY_AUDIBLE_DESCRIPTION + " STRING,"
				+ KEY_AUDIBLE_HQ_URL + " STRING,"
				+ KEY_AUDIBLE_LQ_URL + " STRING,"
				+ KEY_AUDIBLE_IMAGE_URL + " STRING,"
				+ KEY_AUDIBLE_MIME_TYPE + " STRING,"
				+ KEY_AUDIBLE_EXPIRY + " STRING,"
				+ KEY_AUDIBLE_PUBLISHED_AT + " STRING,"
				+ KEY_AUDIBLE_DURATION + " INTEGER,"
				+ KEY_AUDIBLE_TYPE + " STRING,"
				+ KEY_AUDIBLE_TYPE_ID + " INTEGER,"
				+ KEY_AUDIBLE_SMART_LINK + " STRING,"
				+ KEY_AUDIBLE_SEASON + " INTEGER,"
				+ KEY_AUDIBLE_EPISODE + " INTEGER,"
				+ KEY_AUDIBLE_ORDER + " INTEGER,"
				+ KEY_AUDIBLE_SHOW + " STRING,"
				+ KEY_AUDIBLE_HANDLE + " STRING,"
				+ KEY_AUDIBLE_STATION_CODE + " STRING,"
				+ KEY_TIMESTAMP + " INTEGER,"
				+ KEY_AUDIBLE_WIDE_IMAGE_URL + " STRING,"
				+ KEY_AUDIBLE_PREMIUM + " INTEGER"
				+ ")";
		sqLiteDatabase.execSQL(CREATE_TABLE_CONTINUE_LISTENING);

		String CREATE_TABLE_SUBSCRIPTION = "CREATE TABLE " + TABLE_SUBSCRIPTION
				+ "(" + KEY_SHOW_ID + " INTEGER PRIMARY KEY,"
				+ KEY_TIMESTAMP + " INTEGER"
				+ ")";
		sqLiteDatabase.execSQL(CREATE_TABLE_SUBSCRIPTION);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		// Each step below runs in turn, from the stored version up to DATABASE_VERSION_1_4.
		if (oldVersion < DATABASE_VERSION_1_0) {
			// A version older than any release with its own step starts again empty.
			sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_LISTEN_LATER);
			// return is needed because onCreate already builds the final schema. Running the ALTER
			// steps afterwards would try to add columns that already exist, and SQLite would
			// reject them.
			onCreate(sqLiteDatabase);
			return;
		}
		if (oldVersion == DATABASE_VERSION_1_0) {
			// Only a version-3 database takes this step, and it adds the wide image column to
			// listen_later; the blocks below then bring it up to the current schema.
			String ADD_TABLE_CONTINUE_LISTENING_WIDE_IMAGE_URL = "ALTER TABLE " + TABLE_LISTEN_LATER + " ADD COLUMN " + KEY_AUDIBLE_WIDE_IMAGE_URL + " STRING";
			sqLiteDatabase.execSQL(ADD_TABLE_CONTINUE_LISTENING_WIDE_IMAGE_URL);
		}
		// Versions 3 and 4 gain both missing tables here. continue_listening is created without
		// audible_premium because the step below adds that column; including it here would make
		// that ALTER fail on a duplicate column.
		if (oldVersion <= DATABASE_VERSION_1_1) {
			String CREATE_TABLE_CONTINUE_LISTENING = "CREATE TABLE " + TABLE_CONTINUE_LISTENING
					+ "(" + KEY_AUDIBLE_ID + " STRING PRIMARY KEY,"
					+ KEY_AUDIBLE_TITLE + " STRING,"
					+ KEY_AUDIBLE_DESCRIPTION + " STRING,"
					+ KEY_AUDIBLE_HQ_URL + " STRING,"
					+ KEY_AUDIBLE_LQ_URL + " STRING,"
					+ KEY_AUDIBLE_IMAGE_URL + " STRING,"
					+ KEY_AUDIBLE_MIME_TYPE + " STRING,"
					+ KEY_AUDIBLE_EXPIRY + " STRING,"
					+ KEY_AUDIBLE_PUBLISHED_AT + " STRING,"
					+ KEY_AUDIBLE_DURATION + " INTEGER,"
					+ KEY_AUDIBLE_TYPE + " STRING,"
					+ KEY_AUDIBLE_TYPE_ID + " INTEGER,"
					+ KEY_AUDIBLE_SMART_LINK + " STRING,"
					+ KEY_AUDIBLE_SEASON + " INTEGER,"
					+ KEY_AUDIBLE_EPISODE + " INTEGER,"
					+ KEY_AUDIBLE_ORDER + " INTEGER,"
					+ KEY_AUDIBLE_SHOW + " STRING,"
					+ KEY_AUDIBLE_HANDLE + " STRING,"
					+ KEY_AUDIBLE_STATION_CODE + " STRING,"
					+ KEY_TIMESTAMP + " INTEGER,"
					+ KEY_AUDIBLE_WIDE_IMAGE_URL + " STRING"
					+ ")";
			sqLiteDatabase.execSQL(CREATE_TABLE_CONTINUE_LISTENING);

			String CREATE_TABLE_SUBSCRIPTION = "CREATE TABLE " + TABLE_SUBSCRIPTION
					+ "(" + KEY_SHOW_ID + " INTEGER PRIMARY KEY,"
					+ KEY_TIMESTAMP + " INTEGER"
					+ ")";
			sqLiteDatabase.execSQL(CREATE_TABLE_SUBSCRIPTION);
		}
		else if (oldVersion == DATABASE_VERSION_1_2) {
			String CREATE_TABLE_SUBSCRIPTION = "CREATE TABLE " + TABLE_SUBSCRIPTION
					+ "(" + KEY_SHOW_ID + " INTEGER PRIMARY KEY,"
					+ KEY_TIMESTAMP + " INTEGER"
					+ ")";
			sqLiteDatabase.execSQL(CREATE_TABLE_SUBSCRIPTION);
		}
		// This step runs for every stored version from 3 through 6. Version 5 first gets the
		// subscription table from the branch above, and version 6 only gets this step. ALTER
		// appends the column at the end with DEFAULT 0, so it lands at index 21 as populateAudible
		// expects, and existing rows read as not premium.
		if (oldVersion <= DATABASE_VERSION_1_3) {
			String ADD_TABLE_SUBSCRIPTION_PREMIUM = "ALTER TABLE " + TABLE_CONTINUE_LISTENING + " ADD COLUMN " + KEY_AUDIBLE_PREMIUM + " INTEGER DEFAULT 0";
			sqLiteDatabase.execSQL(ADD_TABLE_SUBSCRIPTION_PREMIUM);
			sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_LISTEN_LATER + " ADD COLUMN " + KEY_AUDIBLE_PREMIUM + " INTEGER DEFAULT 0");
		}
	}

	/**
	 * Opens only when db is null, so repeated calls are harmless. On failure the stack trace is
	 * printed and db stays null. Methods with a catch then log and return defaults, while
	 * countAudibles and reset throw.
	 */
	public void openDb() {
		if (db == null) {
			try {
				db = getWritableDatabase();
			} catch (Exception e) {
                e.printStackTrace();
			}
		}
	}

	/**
	 * db is set to null so that a later openDb can reopen it; data methods must not run between
	 * closeDb and that reopen.
	 */
	public void closeDb() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

	/**
	 * Drops all three tables and rebuilds them through onCreate, which removes all stored items
	 * and subscriptions. It needs an open db, and the steps are not wrapped in a transaction.
	 */
	public void reset() {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LISTEN_LATER);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTINUE_LISTENING);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUBSCRIPTION);
		onCreate(db);
	}

	/**
	 * CONFLICT_REPLACE means adding an id that is already present replaces the whole row and
	 * refreshes its timestamp. That moves the item to the front of getAudibles. Failures are
	 * logged and not rethrown, so callers cannot tell whether the write happened.
	 */
	public void addAudible(final AudibleOnDemandItem item, final String table) {
		AppLog.d("addAudible(" + item.id + ")");
		AppLog.d("audible: " + item.toString());

		try {
			ContentValues values = new ContentValues();
			values.put(KEY_AUDIBLE_ID, item.id);
			values.put(KEY_AUDIBLE_TITLE, item.title);
			values.put(KEY_AUDIBLE_DESCRIPTION, item.description);
			values.put(KEY_AUDIBLE_HQ_URL, item.hqUrl);
			values.put(KEY_AUDIBLE_LQ_URL, item.lqUrl);
			values.put(KEY_AUDIBLE_IMAGE_URL, item.imageUrl);
			values.put(KEY_AUDIBLE_MIME_TYPE, item.mimeType);
			values.put(KEY_AUDIBLE_EXPIRY, item.expiry);
			values.put(KEY_AUDIBLE_PUBLISHED_AT, item.publishedAt);
			values.put(KEY_AUDIBLE_DURATION, item.duration);
			values.put(KEY_AUDIBLE_TYPE, item.type);
			values.put(KEY_AUDIBLE_TYPE_ID, item.typeId);
			values.put(KEY_AUDIBLE_SMART_LINK, item.smartLink);
			values.put(KEY_AUDIBLE_SEASON, item.season);
			values.put(KEY_AUDIBLE_EPISODE, item.episode);
			values.put(KEY_AUDIBLE_ORDER, item.order);
			values.put(KEY_AUDIBLE_SHOW, item.show);
			values.put(KEY_AUDIBLE_HANDLE, item.handle);
			values.put(KEY_AUDIBLE_STATION_CODE, item.stationCode);
			// Milliseconds since the epoch. The list reads sort on this value in descending order.
			values.put(KEY_TIMESTAMP, new Date().getTime());
			values.put(KEY_AUDIBLE_WIDE_IMAGE_URL, item.wideImageUrl);
			// Stored as 1 or 0; populateAudible treats only 1 as premium.
			values.put(KEY_AUDIBLE_PREMIUM, item.isPremiumOnly ? 1 : 0);

			db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception ex) {
			AppLog.logError(ex, new StringBuilder("Exception: "));
		}
	}

	/**
	 * Re-subscribing to a show already present replaces its row, so only its timestamp changes and
	 * it moves to the front of getShowSubscriptions.
	 */
	public void addShowSubscription(final int showId) {
		AppLog.d("addShowSubscription(" + showId + ")");
		AppLog.d("showId: " + showId);

		try {
			ContentValues values = new ContentValues();
			values.put(KEY_SHOW_ID, showId);
			values.put(KEY_TIMESTAMP, new Date().getTime());

			db.insertWithOnConflict(TABLE_SUBSCRIPTION, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception ex) {
			AppLog.logError(ex, new StringBuilder("Exception: "));
		}
	}

	/**
	 * There is no catch here, so a null db or a missing table throws to the caller. The long count
	 * is narrowed to int.
	 */
	public int countAudibles(final String table) {
		AppLog.d("countAudibles()");

		long count = DatabaseUtils.queryNumEntries(db, table);
		return (int)count;
	}

	public void deleteAudible(final String id, final String table) {
		AppLog.d("deleteAudible(" + id + ")");

		try {
			// Removing an id that is not present deletes zero rows and raises no error.
			db.delete(table, KEY_AUDIBLE_ID + " = ?", new String[] { id });
		} catch (Exception ex) {
			AppLog.logError(ex, new StringBuilder("Exception: "));
		}
	}

	public void removeShowSubscription(final int showId) {
		AppLog.d("removeShowSubscription(" + showId + ")");

		try {
			db.delete(TABLE_SUBSCRIPTION, KEY_SHOW_ID + " = ?", new String[] { String.valueOf(showId) });
		} catch (Exception ex) {
			AppLog.logError(ex, new StringBuilder("Exception: "));
		}
	}

	/**
	 * Returns false both when the id is absent and when the query fails, so the two cases look the
	 * same to callers. Expired rows still count as present.
	 */
	public boolean containsAudible(final String id, final String table) {
		AppLog.d("containsAudible(" + id + ")");

		Cursor cursor = null;
		boolean ret = false;

		try {
			cursor = db.query(table, null, KEY_AUDIBLE_ID + " = ?", new String[] { id }, null, null, null, null);
			ret = (cursor.getCount() > 0);
			cursor.close();
		} catch (Exception ex) {
			AppLog.logError(ex, new StringBuilder("Exception: "));
			if(cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		return ret;
	}

	public boolean containsAudibles(final String table) {
		AppLog.d("containsAudibles()");

		Cursor cursor = null;
		boolean ret = false;

		try {
			// COUNT(*) always yields one row, so moveToFirst fails only in unusual cases. Expired
			// rows are counted, unlike in getAudibles.
			String selectQuery = "SELECT COUNT(*) FROM " + table;
			cursor = db.rawQuery(selectQuery, null);
			if(cursor == null)
				ret = false;
			else if(!cursor.moveToFirst())
				ret = false;
			else
				ret = ( cursor.getInt(0) != 0 );
			cursor.close();
		} catch (Exception ex) {
			AppLog.logError(ex, new StringBuilder("Exception: "));
			if(cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		return ret;
	}

	/**
	 * Returns null when the id is absent or the query fails. Unlike getAudibles, it does not
	 * filter out expired items.
	 */
	public AudibleOnDemandItem getAudible(final String id, final String table) {
		Cursor cursor = null;
		AudibleOnDemandItem ret = null;

		try {
			cursor = db.query(table, null, KEY_AUDIBLE_ID + " = ?", new String[] { id }, null, null, null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				AudibleOnDemandItem audible = new AudibleOnDemandItem();
				populateAudible(audible, cursor);
				ret = audible;
				cursor.close();
			}
		} catch (Exception ex) {
			AppLog.logError(ex, new StringBuilder("Exception: "));
		}
		if(cursor != null) {
			cursor.close();
			cursor = null;
		}

		return ret;
	}

	/**
	 * Returns the newest rows first and drops any item whose isExpired is true. If a row fails
	 * partway through, the items read so far are returned, and an error gives an empty or partial
	 * list rather than null.
	 */
	public ArrayList<AudibleOnDemandItem> getAudibles(final String table) {
		AppLog.d("getAudibles()");

		ArrayList<AudibleOnDemandItem> ret = new ArrayList<>();
		Cursor cursor = null;

		try {
			String selectQuery = "SELECT  * FROM " + table + " ORDER BY " + KEY_TIMESTAMP + " DESC";
			cursor = db.rawQuery(selectQuery, null);

			if (cursor.moveToFirst()) {
				do {
					AudibleOnDemandItem audible = new AudibleOnDemandItem();
					populateAudible(audible, cursor);
					if(!audible.isExpired())
						ret.add(audible);
				} while (cursor.moveToNext());
			}
		} catch (Exception ex) {
			AppLog.logError(ex, new StringBuilder("Exception: "));
		}
		if(cursor != null) {
			cursor.close();
			cursor = null;
		}

		return ret;
	}

	public ArrayList<AudibleOnDemandItem> getAudibles(final String table, int count) {
		AppLog.d("getAudibles()");

		ArrayList<AudibleOnDemandItem> ret = new ArrayList<>();
		Cursor cursor = null;

		try {
			// LIMIT is applied in SQL before the expiry filter, so the result can be shorter than
			// count. For example, with a count of 5 where two of the newest five rows are expired,
			// only 3 items are returned. In SQLite, a negative count means no limit.
			String selectQuery = "SELECT  * FROM " + table + " ORDER BY " + KEY_TIMESTAMP + " DESC LIMIT " + count;
			cursor = db.rawQuery(selectQuery, null);

			if (cursor.moveToFirst()) {
				do {
					AudibleOnDemandItem audible = new AudibleOnDemandItem();
					populateAudible(audible, cursor);
					if(!audible.isExpired())
						ret.add(audible);
				} while (cursor.moveToNext());
			}
		} catch (Exception ex) {
			AppLog.logError(ex, new StringBuilder("Exception: "));
		}
		if(cursor != null) {
			cursor.close();
			cursor = null;
		}

		return ret;
	}

	public ArrayList<Integer> getShowSubscriptions() {
		AppLog.d("getShowSubscriptions()");

		ArrayList<Integer> ret = new ArrayList<>();
		Cursor cursor = null;

		try {
			String selectQuery = "SELECT * FROM " + TABLE_SUBSCRIPTION + " ORDER BY " + KEY_TIMESTAMP + " DESC";
			cursor = db.rawQuery(selectQuery, null);

			if (cursor.moveToFirst()) {
				do {
					// Index 0 is show_id because it is the first column of the subscription table
					// in both onCreate and onUpgrade.
					int showId = cursor.getInt(0);
					ret.add(showId);
				} while (cursor.moveToNext());
			}
		} catch (Exception ex) {
			AppLog.logError(ex, new StringBuilder("Exception: "));
		}
		if(cursor != null) {
			cursor.close();
			cursor = null;
		}

		return ret;
	}

	public boolean hasShowSubscription(final int showId) {
		AppLog.d("hasShowSubscription(" + showId + ")");

		Cursor cursor = null;
		boolean ret = false;

		try {
			// The show id is bound as a string argument, and SQLite compares it against the
			// integer primary key using the column's affinity.
			cursor = db.query(TABLE_SUBSCRIPTION, null, KEY_SHOW_ID + " = ?", new String[]{String.valueOf(showId)}, null, null, null, null);
			ret = (cursor.getCount() > 0);
			cursor.close();
		} catch (Exception ex) {
			AppLog.logError(ex, new StringBuilder("Exception: "));
			if(cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		return ret;
	}

	/**
	 * Reads every column by position, so the cursor must come from a query that selects all
	 * columns in table order. A new column must be appended to the table and read at the next
	 * index.
	 */
	private void populateAudible(AudibleOnDemandItem audible, Cursor cursor) {
		audible.id = cursor.getString(0);
		audible.title = cursor.getString(1);
		audible.description = cursor.getString(2);
		audible.hqUrl = cursor.getString(3);
		audible.lqUrl = cursor.getString(4);
		audible.imageUrl = cursor.getString(5);
		audible.mimeType = cursor.getString(6);
		audible.expiry = cursor.getString(7);
		audible.publishedAt = cursor.getString(8);
		audible.duration = cursor.getInt(9);
		audible.type = cursor.getString(10);
		audible.typeId = cursor.getInt(11);
		audible.smartLink = cursor.getString(12);
		audible.season = cursor.getInt(13);
		audible.episode = cursor.getInt(14);
		audible.order = cursor.getInt(15);
		audible.show = cursor.getString(16);
		audible.handle = cursor.getString(17);
		audible.stationCode = cursor.getString(18);
		cursor.getInt(19); // timestamp column, read but not stored
		audible.wideImageUrl = cursor.getString(20);
		// Any value other than 1 reads as false, including the DEFAULT 0 that onUpgrade gives
		// older rows.
		audible.isPremiumOnly = (cursor.getInt(21) == 1);

		//Setup custom metadata for chromecast
		audible.chromecastCustomMetadata = new HashMap<>();
		// These map entries are built for every item, even when the JSON block below fails.
		audible.chromecastCustomMetadata.put("title", audible.title);
		audible.chromecastCustomMetadata.put("subtitle", audible.description);
		audible.chromecastCustomMetadata.put("images", audible.imageUrl);
		try {
			audible.chromecastCustomData = new JSONObject();
			// A null type makes equals throw a NullPointerException, which the empty catch
			// swallows. chromecastCustomData is then left as an empty JSONObject, without
			// mediaType or mediaId.
			if(audible.type.equals("podcast_episode")) {
				audible.chromecastCustomData.put("mediaType", "podcast");
			} else {
				audible.chromecastCustomData.put("mediaType", "listenagain");
				audible.chromecastCustomData.put("publishDate", audible.publishedAt);
				audible.chromecastCustomData.put("duration", String.valueOf(audible.duration));
				audible.chromecastCustomData.put("stationCode", audible.stationCode);
			}
			// typeId becomes mediaId for both podcast episodes and other items.
			audible.chromecastCustomData.put("mediaId", audible.typeId);
		} catch (Exception ignored) {
		}
	}
}
