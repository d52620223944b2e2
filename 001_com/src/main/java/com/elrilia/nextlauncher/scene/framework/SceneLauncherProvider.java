/*
 * Content provider over the scene database, which is opened lazily through SceneDatabaseHelper on
 * first use. Query, insert, update and delete take their table from the URI and notify observers
 * of that URI on a change. call runs a batch of SQL statements in one transaction. When the helper
 * has reported a new database, getDatabase fills it with default screens, workspace items,
 * widgets, folder contents and dock rows.
 */
package com.elrilia.nextlauncher.scene.framework;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import com.elrilia.data.DockItemInfo;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ScreenInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.data.ValuesWriter;
import com.elrilia.framework.LauncherShellProvider;
import com.elrilia.nextlauncher.gowidget.GoWidgetBaseInfo;

import java.util.List;

/**
 * The provider of launcher_scene.db, the 3D home screen's data: the first path segment of a URI
 * names the table, and the selection and values go to that table as given.
 */
public class SceneLauncherProvider extends ContentProvider implements DatabaseCreatedListener {

	public static final String AUTHORITY = "com.elrilia.nextlauncher.scene.settings";

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

	private static SceneLauncherProvider sInstance;

	private SceneDatabaseHelper helper;
	/**
	 * Set by onDatabaseCreated and consumed once, by the getDatabase call that built the helper.
	 */
	private boolean created;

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
			// Favourites are added only if created is already true right after the helper is
			// built; the flag is cleared first so they go in once.
			helper = new SceneDatabaseHelper(getContext(), this);
			if (created) {
				created = false;
				addFavorites(helper.getWritableDatabase());
			}
		}
		return helper.getWritableDatabase();
	}

	/**
	 * Builds the scene database with the default items unless it is open already. The first-run
	 * flag is set only by its creation, so what it holds by then is the user's and stays.
	 */
	public synchronized void loadDatabase() {
		getDatabase();
	}

	private static String getTable(Uri uri) {
		// A URI with no path segments, such as CONTENT_URI itself, names no table and is rejected.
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
		// Registering the URI lets this cursor see the notifyChange calls the writes below make.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowId = getDatabase().insert(getTable(uri), null, values);
		// SQLiteDatabase.insert returns -1 on failure; then null is returned and no observer is
		// notified.
		if (rowId < 0) {
			return null;
		}
		notifyChange(uri);
		return ContentUris.withAppendedId(uri, rowId);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// the scene settings write nothing in writeTo (their setters store each key), so a sync sends no values
		if (values.size() == 0) {
			// An empty update returns 0 before the database is even opened, so nothing is written
			// or notified.
			return 0;
		}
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

	/**
	 * The drawer's batched SQL (LauncherShellProvider.METHOD_EXEC_SQL), run in one transaction.
	 */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if (!LauncherShellProvider.METHOD_EXEC_SQL.equals(method)) {
			return super.call(method, arg, extras);
		}
		SQLiteDatabase db = getDatabase();
		// A failing statement throws out of the loop; endTransaction then rolls back the whole
		// batch, as setTransactionSuccessful was not reached.
		db.beginTransaction();
		try {
			for (String sql : extras.getStringArrayList(LauncherShellProvider.EXTRA_SQL)) {
				db.execSQL(sql);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// arg is the URI string to notify, reached only once the batch has committed.
		notifyChange(Uri.parse(arg));
		return null;
	}

	/**
	 * A new database gets the default favourites once the helper is in place (getDatabase), as
	 * reading them asks this provider for the settings.
	 */
	@Override
	public void onDatabaseCreated(SQLiteDatabase db) {
		created = true;
		notifyChange(CONTENT_URI);
	}

	/**
	 * The default favourites: a screen for each screen index they use, their workspace items on
	 * those screens, the folders' contents, the go widgets and the dock rows.
	 */
	private void addFavorites(SQLiteDatabase db) {
		List items = SceneFavoriteProvider.getInstance(getContext()).loadFavorites();
		if (items != null) {
			// Screens run from 0 up to the highest index of any non-dock item, with at least one
			// screen. Items on indexes 0 and 2 give 3 screens.
			int screenCount = 1;
			for (Object o : items) {
				if (!(o instanceof DockItemInfo)) {
					screenCount = Math.max(screenCount, ((ItemInfo) o).index + 1);
				}
			}
			ScreenInfo[] screens = new ScreenInfo[screenCount];
			for (int i = 0; i < screenCount; i++) {
				screens[i] = new ScreenInfo(i);
				insert(db, "screen", screens[i]);
			}
			for (Object o : items) {
				ItemInfo item = (ItemInfo) o;
				// Items loaded with id -1 get an id before any row refers to them, as folder
				// children take the folder's id as their refId.
				if (item.id == -1) {
					item.id = item.generateNewId();
				}
				if (item instanceof DockItemInfo) {
					insert(db, "dock", item);
					continue;
				}
				// A negative index falls back to screen 0.
				item.screenId = screens[Math.max(item.index, 0)].screenId;
				insert(db, "workspace", item);
				if (item instanceof GoWidgetBaseInfo) {
					insert(db, "gowidget", item);
				} else if (item instanceof UserFolderInfo) {
					List<ShortcutInfo> contents = ((UserFolderInfo) item).contents;
					for (int i = 0; i < contents.size(); i++) {
						ShortcutInfo child = contents.get(i);
						// i is added to the generated id, so with 100 generated each time three
						// children get 100, 101 and 102.
						child.id = child.generateNewId() + i;
						child.refId = item.id;
						child.index = i;
						insert(db, "folder", child);
					}
				}
			}
		}
	}

	private static void insert(SQLiteDatabase db, String table, ValuesWriter item) {
		// writeObject fills the values for the named table, so one item can give different rows to
		// workspace and gowidget.
		ContentValues values = new ContentValues();
		item.writeObject(values, table);
		db.insert(table, null, values);
	}
}
