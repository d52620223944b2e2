package com.elrilia.nextlauncher.scene.framework;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The provider of launcher_scene.db, the 3D home screen's data: the first path segment of a URI
 * names the table, and the selection and values go to that table as given.
 */
public class SceneLauncherProvider extends ContentProvider implements DatabaseCreatedListener {

	public static final String AUTHORITY = "com.elrilia.nextlauncher.scene.settings";

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

	private static SceneLauncherProvider sInstance;

	private SceneDatabaseHelper helper;

	public static SceneLauncherProvider getInstance() {
		return sInstance;
	}

	@Override
	public boolean onCreate() {
		sInstance = this;
		return true;
	}

	private synchronized SQLiteDatabase getDatabase() {
		if (helper == null) {
			helper = new SceneDatabaseHelper(getContext(), this);
		}
		return helper.getWritableDatabase();
	}

	/**
	 * Drops the scene database; the next access builds it anew with the default items.
	 */
	public synchronized void resetDatabase() {
		if (helper != null) {
			helper.close();
			helper = null;
		}
		getContext().deleteDatabase(SceneDatabaseHelper.getDatabaseFileName());
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
	}

	private static String getTable(Uri uri) {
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
		return "vnd.android.cursor.dir/" + getTable(uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = getDatabase().query(getTable(uri), projection, selection, selectionArgs, null, null,
				sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowId = getDatabase().insert(getTable(uri), null, values);
		if (rowId < 0) {
			return null;
		}
		notifyChange(uri);
		return ContentUris.withAppendedId(uri, rowId);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = getDatabase().update(getTable(uri), values, selection, selectionArgs);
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
	public void onDatabaseCreated(SQLiteDatabase db) {
		notifyChange(CONTENT_URI);
	}
}
