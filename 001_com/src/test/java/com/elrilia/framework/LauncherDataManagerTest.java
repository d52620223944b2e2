/*
 * Drives the application's data manager against its database under Robolectric. Writes run on
 * worker threads, so the tests either poll the provider through queryItems or post a marker task
 * behind the writes. A second LauncherDataManagerImpl built on the same application then loads the
 * rows and reports them through a proxy listener. The last test builds a version-30 file by hand
 * and opens it through DatabaseHelper to check the upgrade.
 */
package com.elrilia.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import com.elrilia.data.ItemInfo;
import com.elrilia.data.ScreenInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.data.provider.DataUris;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The launcher's data round trip: items placed through the application's data manager are stored in launcher.db
 * and bound again by the loader of a new data manager.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherDataManagerTest {

	/**
	 * Builds a shortcut that launches pkg/pkg.Main with FLAG_ACTIVITY_NEW_TASK, with a title and
	 * orientation 0, ready to be stored.
	 */
	private static ShortcutInfo shortcut(String pkg, String title) {
		ShortcutInfo info = new ShortcutInfo();
		info.setActivity(new ComponentName(pkg, pkg + ".Main"), Intent.FLAG_ACTIVITY_NEW_TASK);
		info.title = title;
		info.hasTitle = true;
		info.screenOrientation = 0;
		return info;
	}

	/**
	 * A launcher that only records the items bound to it.
	 */
	private static DataChangeListener recorder(final List<ItemInfo> bound) {
		// Every other listener method is answered with its type's default of 0, false or null;
		// returning null for a primitive return type would make the proxy throw a
		// NullPointerException.
		return (DataChangeListener) Proxy.newProxyInstance(DataChangeListener.class.getClassLoader(),
				new Class[] { DataChangeListener.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("bindItem")) {
							bound.add((ItemInfo) args[0]);
						}
						Class<?> type = method.getReturnType();
						return type == int.class ? (Object) 0 : type == boolean.class ? (Object) false : null;
					}
				});
	}

	/**
	 * The data manager holds its launcher weakly.
	 */
	private DataChangeListener launcher;

	/**
	 * Counts the rows with the given id in a table, and closes the cursor even if counting fails.
	 */
	private static int count(Uri table, long id) {
		Cursor c = LauncherApplication.getDataManager().queryItems(table, null, "id=?",
				new String[] { String.valueOf(id) }, null);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	@Test
	public void aShortcutAndAFolderAreStoredAndLoadedAgain() throws InterruptedException {
		LauncherApplication app = LauncherApplication.getInstance();
		// no launcher is up (the static may still hold one an earlier test started)
		LauncherApplication.setLauncherHost(null);
		WorkspaceStore workspace = LauncherApplication.getDataManager().getWorkspaceStore();
		workspace.addScreen(0, true);
		ShortcutInfo mail = shortcut("com.example.mail", "Mail");
		// Screen 0, cell 1,2; the loaded copy must come back with cellX 1 and cellY 2.
		assertTrue(workspace.addItemToScreen(mail, 0, 1, 2));
		UserFolderInfo folder = new UserFolderInfo();
		folder.title = "Tools";
		folder.hasTitle = true;
		folder.screenOrientation = 0;
		assertTrue(workspace.addItemToScreen(folder, 0, 3, 0));
		ShortcutInfo notes = shortcut("com.example.notes", "Notes");
		// The note goes into the folder's contents first; addItemsToFolder then stores those
		// contents as folder rows.
		folder.add(notes);
		workspace.addItemsToFolder(folder, null);

		// the writes run on the application's worker threads
		for (int i = 0; i < 400 && count(DataUris.WORKSPACE, mail.id) + count(DataUris.WORKSPACE, folder.id)
				+ count(DataUris.FOLDER, notes.id) < 3; i++) {
			// Each pass waits 20 ms, for at most 400 passes or about 8 seconds. The loop ends once
			// mail and the folder each have a workspace row and notes has a folder row, which
			// makes a sum of 3.
			Thread.sleep(20);
		}

		List<ItemInfo> bound = new ArrayList<ItemInfo>();
		// Kept in the field rather than in a local, so the weakly held proxy stays reachable while
		// the loader runs.
		launcher = recorder(bound);
		// A second manager, sharing the application's icon cache, reads back what the first one
		// wrote.
		LauncherDataManagerImpl fresh = new LauncherDataManagerImpl(app, LauncherApplication.getAppIconCache());
		// Only setCallbacks and setShowLabels are called on the fresh manager before the wait, so
		// the binding the loop waits for follows from these calls.
		fresh.setCallbacks(launcher);
		fresh.setShowLabels(app, true);
		ShortcutInfo loadedMail = null;
		UserFolderInfo loadedFolder = null;
		// Each pass idles the main looper so that work posted to it runs, and picks out the loaded
		// items by id rather than by reference.
		for (int i = 0; i < 400 && (loadedMail == null || loadedFolder == null); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			for (ItemInfo item : bound) {
				if (item.id == mail.id) {
					loadedMail = (ShortcutInfo) item;
				} else if (item.id == folder.id) {
					loadedFolder = (UserFolderInfo) item;
				}
			}
		}

		assertNotNull(loadedMail);
		assertNotNull(loadedFolder);
		assertEquals("Mail", loadedMail.title);
		assertEquals(mail.intent.getComponent(), loadedMail.intent.getComponent());
		assertEquals(1, loadedMail.cellX);
		assertEquals(2, loadedMail.cellY);
		assertEquals("Tools", loadedFolder.title);
		assertEquals(3, loadedFolder.cellX);
		// The folder comes back holding exactly the one shortcut stored in it.
		assertEquals(1, loadedFolder.contents.size());
		ShortcutInfo loadedNotes = loadedFolder.contents.get(0);
		assertEquals("Notes", loadedNotes.title);
		assertEquals(notes.intent.getComponent(), loadedNotes.intent.getComponent());
	}

	/**
	 * The stored index of the screen, -1 while it is not stored.
	 */
	private static int storedIndex(ScreenInfo screen) {
		// Reads the idx column of the screen's row, matched by screenId.
		Cursor c = LauncherApplication.getDataManager().queryItems(DataUris.SCREEN, new String[] { "idx" },
				"screenId=?", new String[] { String.valueOf(screen.screenId) }, null);
		try {
			return c.moveToFirst() ? c.getInt(0) : -1;
		} finally {
			c.close();
		}
	}

	@Test
	public void aScreenAddedInFrontMovesTheStoredScreensUp() throws InterruptedException {
		WorkspaceStore workspace = LauncherApplication.getDataManager().getWorkspaceStore();
		ScreenInfo first = new ScreenInfo(0);
		// the first query opens the database with its default rows before ours are written
		assertEquals(-1, storedIndex(first));
		workspace.addScreen(first, true);
		Thread.sleep(5);
		ScreenInfo second = new ScreenInfo(0);
		// Adding the second screen with the same arguments puts it in front, so the first screen's
		// stored index must move up.
		workspace.addScreen(second, true);
		// the writes run in order on the application's task queue: a task posted after them runs when they are done
		final CountDownLatch written = new CountDownLatch(1);
		LauncherApplication.postTask(new Runnable() {
			@Override
			public void run() {
				written.countDown();
			}
		});
		// Waits at most 10 seconds; a timeout fails the test instead of letting it read
		// half-written rows.
		assertTrue(written.await(10, TimeUnit.SECONDS));

		// The newer screen is stored at 0, and the older one has moved to 1.
		assertEquals(0, storedIndex(second));
		assertEquals(1, storedIndex(first));
	}

	@Test
	public void aVersion30DatabaseIsUpgradedWithItsRowsKept() {
		LauncherApplication app = LauncherApplication.getInstance();
		// the provider keeps its own connection to the file it opened at the start
		app.deleteDatabase(DatabaseHelper.getDatabaseFileName());
		SQLiteDatabase old = app.openOrCreateDatabase(DatabaseHelper.getDatabaseFileName(), 0, null);
		// These tables and columns lack the tables and columns that versions after 30 add.
		old.execSQL("create table screen (screenId integer, idx integer)");
		old.execSQL("create table workspace (id integer, screenId integer, refId integer, itemType integer, cellX integer, cellY integer, spanX integer, spanY integer, widgetId integer, intent text, uri text, title text, icon blob, iconType integer, iconPackage text, iconPath text, left integer, top integer, drawIndex integer, angle real, width integer, height integer, screenOrientation integer, iconTypeCustom integer, iconPackageCustom text, iconPathCustom text, iconBitmapCustom2 blob, iconBitmapCustom blob)");
		old.execSQL("create table folder (id integer, folderId integer, intent text, idx integer, itemType integer, title text, iconType integer, iconPackage text, iconPath text, fromAppDrawer integer, installDateTime integer, isExist integer, icon blob, iconTypeCustom integer, iconPackageCustom text, iconPathCustom text, iconBitmapCustom blob, iconBitmapCustom2 blob)");
		old.execSQL("create table dock (id integer, idx integer, folderId integer, refId integer, itemType integer, intent text, uri text, gestureIntent text, title text, iconType integer, iconPackage text, iconPath text, themePackage text, icon blob, screenId integer, iconTypeCustom integer, iconPackageCustom text, iconPathCustom text, iconBitmapCustom blob, iconBitmapCustom2 blob, gestureAction integer)");
		old.execSQL("create table gowidget(widgetId numeric, type numeric, layout text, package text, entry text, config text, theme text, themeId numeric, is3d numeric, prototype numeric)");
		old.execSQL("create table SettingScreen(rownum integer, colnum integer, screen_grid_model integer, screen_grid_model_landspace integer, screen_grid_model_rule2 integer, preview_reflect integer)");
		old.execSQL("create table SettingAdvanced(ispemanentmemory integer, high_performance integer)");
		old.execSQL("create table SettingGesture(gestureid integer, gesturename text, gestureaction integer, action text, intent text, goshortcutitem integer)");
		old.execSQL("create table SettingIndividualTable(desktop_wallpaper integer)");
		old.execSQL("create table diygesture(mid numeric, name text, intent text, itemtype numeric)");
		old.execSQL("CREATE TABLE icon_bitmap_cache (key TEXT, version_code INTEGER, bitmap BLOB)");
		// The seed rows are one screen (id 7, idx 0), one workspace item on it at cell 2,3, one
		// folder row in folder 13, and one grid settings row with models 1 and 2.
		old.execSQL("insert into screen values (7, 0)");
		old.execSQL("insert into workspace (id, screenId, itemType, cellX, cellY, title) values (11, 7, 1, 2, 3, 'Mail')");
		old.execSQL("insert into folder (id, folderId, idx, itemType, title) values (12, 13, 0, 1, 'Notes')");
		old.execSQL("insert into SettingScreen values (4, 4, 1, 2, 0, 1)");
		// The stored version makes DatabaseHelper upgrade from 30 when it opens the file; closing
		// first lets the helper open the file itself.
		old.setVersion(30);
		old.close();

		// Opening through the helper runs the upgrades, as the version check below asserts.
		SQLiteDatabase db = new DatabaseHelper(app, null).getReadableDatabase();

		assertEquals(41, db.getVersion());
		// The join yields a row only if the screen and folder rows survived; isFullPanel and
		// existDateTime are columns the old tables lacked.
		Cursor c = db.rawQuery("select w.title, w.cellX, s.isFullPanel, f.title, f.existDateTime"
				+ " from workspace w, screen s, folder f where w.screenId = s.screenId and f.folderId = ?",
				new String[] { "13" });
		assertTrue(c.moveToFirst());
		assertEquals("Mail", c.getString(0));
		assertEquals(2, c.getInt(1));
		// Added columns read 0 for rows kept from the old tables.
		assertEquals(0, c.getInt(2));
		assertEquals("Notes", c.getString(3));
		assertEquals(0, c.getInt(4));
		c.close();
		c = db.rawQuery("select screen_grid_model, screen_grid_model_landspace, icon_auto_alignment,"
				+ " folder_effectortype from SettingScreen", null);
		assertTrue(c.moveToFirst());
		// Both grid models read 3 although 1 and 2 were stored, so the upgrade rewrites these
		// values rather than keeping them.
		assertEquals(3, c.getInt(0));
		assertEquals(3, c.getInt(1));
		assertEquals(0, c.getInt(2));
		assertEquals(0, c.getInt(3));
		c.close();
		// the tables later versions added
		db.rawQuery("select * from nextkey, folder_sort_type, appdrawer_bak, search_history", null).close();
		db.rawQuery("select high_quality_icon from SettingAdvanced", null).close();
	}
}
