/*
 * Serves the two SQLite tables through a ContentProvider. Every call maps its uri to one of four
 * codes: code % 2 picks the table, and a code of 2 or more narrows the selection to the id at the
 * uri's end. Writes notify the uri, and query cursors watch the uri they were made for, so
 * observers refresh after inserts, updates and deletes. The database is opened on first use
 * through the helper created in onCreate.
 */
package com.mivorio.dev626242.app808107;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stores the YouTube channels and their entries in SQLite. A uri ending in an id addresses that
 * row. Inserting a channel whose link exists returns the existing row's uri.
 */
public class YouTubeProvider extends ContentProvider {
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	private static final String[] TABLES = { "channels", "entries" };

	static {
		// Even codes are channels and odd codes entries, and codes 2 and 3 carry an id; table,
		// where and args all rely on this numbering.
		MATCHER.addURI(YouTubeContract.AUTHORITY, "channels", 0);
		MATCHER.addURI(YouTubeContract.AUTHORITY, "entries", 1);
		MATCHER.addURI(YouTubeContract.AUTHORITY, "channels/#", 2);
		MATCHER.addURI(YouTubeContract.AUTHORITY, "entries/#", 3);
	}

	private SQLiteOpenHelper helper;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, "youtube.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE channels (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, "
					+ "link TEXT UNIQUE, last_update TEXT)");
			db.execSQL("CREATE TABLE entries (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER, "
					+ "title TEXT, video_id TEXT, description TEXT, pubdate TEXT, thumb TEXT, last_update TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		helper = new DatabaseHelper(getContext());
		return true;
	}

	private static int match(Uri uri) {
		int match = MATCHER.match(uri);
		if (match < 0) {
			// Every public method goes through here, so an unmatched uri fails with
			// IllegalArgumentException before any SQL runs.
			throw new IllegalArgumentException("Unknown uri " + uri);
		}
		return match;
	}

	/**
	 * Narrows the selection to the uri's row when the uri ends in an id; args gives its value.
	 */
	private static String where(Uri uri, String selection) {
		return match(uri) < 2 ? selection : DatabaseUtils.concatenateWhere(selection, "_id = ?");
	}

	private static String[] args(Uri uri, String[] selectionArgs) {
		// The id goes last, matching the "_id = ?" that where() puts at the end: entries/7 with
		// selection "channel_id = ?" and args ["5"] becomes "(channel_id = ?) AND (_id = ?)" with
		// ["5", "7"].
		return match(uri) < 2 ? selectionArgs
				: DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
	}

	private static String table(Uri uri) {
		return TABLES[match(uri) % 2];
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		Cursor cursor = helper.getReadableDatabase().query(table(uri), projection, where(uri, selection),
				args(uri, selectionArgs), null, null, sortOrder);
		// Lets the cursor's observers hear the notifyChange calls the write methods make for this
		// uri.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// link is UNIQUE, so a known channel returns the stored row's uri without inserting or
		// notifying; ifnull turns "no row" into -1.
		if (match(uri) == 0 && values.containsKey("link")) {
			long id = DatabaseUtils.longForQuery(db,
					"SELECT ifnull(max(_id), -1) FROM channels WHERE link = ?",
					new String[] { values.getAsString("link") });
			if (id >= 0) {
				return ContentUris.withAppendedId(uri, id);
			}
		}
		// Other inserts are not checked; entries have no unique column, so
		// YouTubeService.storeEntry looks a row up before inserting.
		long id = db.insert(table(uri), null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().update(table(uri), values, where(uri, selection), args(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().delete(table(uri), where(uri, selection), args(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
