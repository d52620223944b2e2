/*
 * Serves one SQLite database through the ContentProvider interface, and takes the table from the
 * URI's first path segment instead of a URI matcher. The database opens lazily on first access
 * through a DatabaseHelper built with this provider as its UpgradeListener, so onCreateEnd runs
 * when a new database is built. Each write that changes rows notifies observers of the request
 * URI. Query cursors register for that same URI, so readers hear of inserts, updates, deletes and
 * batch SQL.
 */
package com.elrilia.framework;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

import com.elrilia.data.provider.DataUris;

/**
 * The provider of launcher.db: the first path segment of a URI names the table, and the
 * selection and values go to that table as given.
 */
public class LauncherShellProvider extends ContentProvider implements UpgradeListener {

	public static final String AUTHORITY = DataUris.AUTHORITY;

	public static final Uri CONTENT_URI = DataUris.CONTENT_URI;

	/** call() method running the SQL list of EXTRA_SQL in one transaction; arg is the URI to notify. */
	public static final String METHOD_EXEC_SQL = "execSql";

	public static final String EXTRA_SQL = "sql";

	private DatabaseHelper helper;

	@Override
	public boolean onCreate() {
		// Returns true with no setup; the database opens on the first getDatabase call instead.
		return true;
	}

	/**
	 * Synchronized so concurrent first calls build only one helper; reads and writes alike use the
	 * writable database it returns.
	 */
	private synchronized SQLiteDatabase getDatabase() {
		if (helper == null) {
			helper = new DatabaseHelper(getContext(), this);
		}
		return helper.getWritableDatabase();
	}

	private static String getTable(Uri uri) {
		// A URI with only the authority names no table and is refused instead of queried.
		if (uri.getPathSegments().isEmpty()) {
			throw new IllegalArgumentException("No table in " + uri);
		}
		return uri.getPathSegments().get(0);
	}

	private void notifyChange(Uri uri) {
		getContext().getContentResolver().notifyChange(uri, null);
	}

	@Override
	public String getType(Uri uri) {
		// Every table is typed as a directory, e.g. first segment favorites gives
		// vnd.android.cursor.dir/favorites; an item URI with an appended id gets the same type,
		// since only segment 0 is read.
		return "vnd.android.cursor.dir/" + getTable(uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = getDatabase().query(getTable(uri), projection, selection, selectionArgs, null, null,
				sortOrder);
		// Watching the request URI lets the cursor's users hear the notifyChange calls that the
		// write methods make for that URI.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowId = getDatabase().insert(getTable(uri), null, values);
		// SQLiteDatabase.insert returns -1 on failure; then no observer is told and the caller
		// gets null.
		if (rowId < 0) {
			return null;
		}
		notifyChange(uri);
		return ContentUris.withAppendedId(uri, rowId);
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		SQLiteDatabase db = getDatabase();
		String table = getTable(uri);
		int count = 0;
		// The whole batch runs in one transaction, and a row whose insert returns -1 just goes
		// uncounted without rolling back the rest, e.g. 5 values with 1 failing commit 4 and
		// return 4.
		db.beginTransaction();
		try {
			for (ContentValues value : values) {
				if (db.insert(table, null, value) >= 0) {
					count++;
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Observers are told even when no row went in.
		notifyChange(uri);
		return count;
	}

	/**
	 * With null values the selection is a whole SQL statement, run as it is.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// On this path the URI serves only for the notification, and the result is 0 because the
		// rows touched are not counted.
		if (values == null) {
			getDatabase().execSQL(selection);
			notifyChange(uri);
			return 0;
		}
		int count = getDatabase().update(getTable(uri), values, selection, selectionArgs);
		// Observers are told only when rows actually changed; the same holds for delete.
		if (count > 0) {
			notifyChange(uri);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = getDatabase().delete(getTable(uri), selection, selectionArgs);
		if (count > 0) {
			notifyChange(uri);
		}
		return count;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		// Any other method name goes to the base ContentProvider.
		if (!METHOD_EXEC_SQL.equals(method)) {
			return super.call(method, arg, extras);
		}
		// extras must carry the list. Statements run in order; if one throws, endTransaction rolls
		// back the earlier ones and no notification is sent.
		ArrayList<String> sqls = extras.getStringArrayList(EXTRA_SQL);
		SQLiteDatabase db = getDatabase();
		db.beginTransaction();
		try {
			for (String sql : sqls) {
				db.execSQL(sql);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// arg must be a URI string, and its observers are told once for the whole batch.
		notifyChange(Uri.parse(arg));
		return null;
	}

	@Override
	public void onCreateStart(SQLiteDatabase db) {
	}

	/**
	 * A new database has no app classification yet: the drawer is asked to build it.
	 */
	@Override
	public void onCreateEnd(SQLiteDatabase db) {
		// Posted to run later instead of inside the database creation callback, after a 1000 ms
		// delay.
		LauncherApplication.postDelayed(new AppClassifyPostTask(this), 1000);
	}

	@Override
	public void onUpgradeEnd(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
