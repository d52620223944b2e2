/*
 * Drives two import routes against test content providers registered under Robolectric, then
 * checks the launcher's tables by counting the rows that match SQL selections. DataMigrationTask
 * reads another launcher's favorites table from the URI it is given and writes the items into the
 * workspace and folder tables. ImportDataTask.copyLiteData reads the trial package's settings
 * provider, which these providers answer per table by the URI's last path segment, and copies the
 * rows into this app's tables. The test providers only answer query; insert, update and delete do
 * nothing. Each test registers its provider before running the task, because the task reaches the
 * authority through the application's content resolver.
 */
package com.elrilia.nextlauncher.dataimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.elrilia.data.provider.DataUris;
import com.elrilia.nextlauncher.pref.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another launcher's favorites are imported into the launcher's screens, workspace and folders. */
@RunWith(RobolectricTestRunner.class)
public class DataImportTest {
	/**
	 * This is the authority the favorites providers are registered under, and the migration URI is
	 * built from it.
	 */
	static final String OTHER = "com.android.launcher2.settings";

	/** The other launcher's favorites table. */
	public static class OtherLauncherProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Each row holds id, intent, title, three icon columns left null, container, itemType,
			// screen, cellX and cellY.
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "intent", "title", "icon", "iconPackage",
					"iconResource", "container", "itemType", "screen", "cellX", "cellY" });
			// These are intents in the URI form Intent.parseUri reads: a MAIN action and a
			// component written in package/.Class shorthand.
			String mail = "#Intent;action=android.intent.action.MAIN;component=com.example.mail/.Main;end";
			String maps = "#Intent;action=android.intent.action.MAIN;component=com.example.maps/.Main;end";
			// Mail and Travel have container -100 and are asserted in the workspace table. Maps
			// has container 2, which is Travel's _id, and is asserted in the folder table, so the
			// container column links an item to its folder row.
			c.addRow(new Object[] { 1, mail, "Mail", null, null, null, -100, 0, 2, 1, 1 });
			c.addRow(new Object[] { 2, null, "Travel", null, null, null, -100, 2, 4, 0, 0 });
			c.addRow(new Object[] { 3, maps, "Maps", null, null, null, 2, 0, 0, 0, 0 });
			// a widget: not imported
			c.addRow(new Object[] { 4, null, "Clock", null, null, null, -100, 4, 2, 2, 2 });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The trial version's settings provider: a folder row naming the trial package. */
	public static class TrialProvider extends OtherLauncherProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			String table = uri.getLastPathSegment();
			// Every other table comes back null, yet the test still expects copyLiteData to return
			// true, so a missing table has to count as empty.
			if (!table.equals("folder")) {
				return null;
			}
			MatrixCursor c = new MatrixCursor(new String[] { "id", "folderId", "itemType", "intent", "title" });
			// The trial package appears in both the action and the component. The test expects the
			// component to be rewritten to this app's package.
			c.addRow(new Object[] { 7, 0, 1,
					"#Intent;action=com.elrilia.nextlauncher.trial.SHOW;component=com.elrilia.nextlauncher.trial/.Main;end",
					"Trial" });
			return c;
		}
	}

	/** Another launcher's favorite in the bottom row of a grid taller than wide. */
	public static class BottomRowProvider extends OtherLauncherProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "intent", "title", "icon", "iconPackage",
					"iconResource", "container", "itemType", "screen", "cellX", "cellY" });
			// The test sets a grid of 5 rows and 4 columns. Cell (3, 4) is its last column and
			// bottom row, so a row index of 4 must be accepted.
			c.addRow(new Object[] { 1, "#Intent;action=android.intent.action.MAIN;component=com.example.mail/.Main;end",
					"Mail", null, null, null, -100, 0, 0, 3, 4 });
			return c;
		}
	}

	/** The trial version's settings provider: a folder row with its install time. */
	public static class TrialInstallTimeProvider extends OtherLauncherProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if (!uri.getLastPathSegment().equals("folder")) {
				return null;
			}
			MatrixCursor c = new MatrixCursor(new String[] { "id", "folderId", "itemType", "intent", "title",
					"installDateTime" });
			// 1700000000000 is larger than Integer.MAX_VALUE (2147483647), so the count matches
			// only if the value is read and written as a long.
			c.addRow(new Object[] { 7, 0, 1,
					"#Intent;action=android.intent.action.MAIN;component=com.example.mail/.Main;end", "Mail",
					1700000000000L });
			return c;
		}
	}

	private static int count(Context context, Uri uri, String selection) {
		// The selection is raw SQL passed through the content resolver, and the cursor is closed
		// before the count is returned.
		Cursor c = context.getContentResolver().query(uri, null, selection, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void otherLaunchersFavoritesAreImported() {
		Context context = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(OtherLauncherProvider.class, OTHER);
		DataMigrationTask task = new DataMigrationTask(context, Uri.parse("content://" + OTHER + "/favorites"));
		// doInBackground runs on the test thread, so the import has finished before the counts are
		// taken. True means it succeeded.
		assertTrue(task.doInBackground());
		// Cells carry over unchanged, so Mail stays at (1, 1) on the workspace.
		assertEquals(1, count(context, DataUris.WORKSPACE, "intent like '%com.example.mail%' and cellX = 1 and cellY = 1"));
		assertEquals(1, count(context, DataUris.WORKSPACE, "title = 'Travel'"));
		assertEquals(1, count(context, DataUris.FOLDER, "intent like '%com.example.maps%'"));
		// The row with itemType 4 is skipped, so no Clock row exists.
		assertEquals(0, count(context, DataUris.WORKSPACE, "title = 'Clock'"));
	}

	@Test
	public void aFavoriteInTheBottomRowOfATallGridIsImported() {
		Context context = RuntimeEnvironment.getApplication();
		// 5 rows of 4 columns
		PrefsManager.getInstance(context).getModeConfig().setScreenRowAndColumn(5, 4, false, false);
		Robolectric.setupContentProvider(BottomRowProvider.class, OTHER);
		DataMigrationTask task = new DataMigrationTask(context, Uri.parse("content://" + OTHER + "/favorites"));
		assertTrue(task.doInBackground());
		assertEquals(1, count(context, DataUris.WORKSPACE, "intent like '%com.example.mail%' and cellX = 3 and cellY = 4"));
	}

	@Test
	public void trialInstallTimesAreCopiedWhole() {
		Context context = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(TrialInstallTimeProvider.class, "com.elrilia.nextlauncher.trial.settings");
		assertTrue(new ImportDataTask(context).copyLiteData(context));
		// The count also compares installDateTime, so a truncated value would give 0 rows.
		assertEquals(1, count(context, Uri.withAppendedPath(DataUris.CONTENT_URI, "folder"),
				"title = 'Mail' and installDateTime = 1700000000000"));
	}

	@Test
	public void trialDataIsCopiedWithThisPackagesName() {
		Context context = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(TrialProvider.class, "com.elrilia.nextlauncher.trial.settings");
		assertTrue(new ImportDataTask(context).copyLiteData(context));
		// into the classic launcher's tables
		assertEquals(1, count(context, Uri.withAppendedPath(DataUris.CONTENT_URI, "folder"),
				"intent like '%component=com.elrilia.nextlauncher/.Main%' and title = 'Trial'"));
	}
}
