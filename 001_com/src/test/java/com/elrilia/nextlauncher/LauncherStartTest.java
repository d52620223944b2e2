/*
 * Integration tests of the started launcher. The setup waits for the workspace to bind, the
 * teardown waits for pending store writes before destroying the activity, and the tests compare
 * what is bound with what the content provider holds. Shortcuts are added through onActivityResult
 * as a picker would return them, found on the current page by their component, and tapped, after
 * which Robolectric reports the activity the launcher started. The restart test calls stop and
 * start inside one test, so afterwards the launcher and workspace fields point at the new
 * instance.
 */
package com.elrilia.nextlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.elrilia.data.DockItemInfo;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.provider.DataUris;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The launcher starts as Android starts it, binds the screens and dock it stored from
 * the default favourites, and a tapped workspace shortcut starts its intent.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {
	private ActivityController<LauncherSceneActivity> controller;
	private LauncherSceneActivity launcher;
	private WorkspaceScene workspace;

	@Before
	public void start() throws InterruptedException {
		controller = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		launcher = controller.get();
		workspace = (WorkspaceScene) launcher.getLayer(1);
		// the data loads on a worker thread
		for (int i = 0; i < 400 && workspace.getScreenCount() == 0; i++) {
			// Polls up to 400 times, 50 ms apart, until at least one screen is bound, draining the
			// main looper each round so the bind posted from the worker runs.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void stop() throws InterruptedException {
		// the stores write on the application's task queue, which outlives the test: its writes end
		// in this test's database before the next test opens its own
		final CountDownLatch written = new CountDownLatch(1);
		LauncherApplication.postTask(new Runnable() {
			@Override
			public void run() {
				written.countDown();
			}
		});
		written.await(10, TimeUnit.SECONDS);
		controller.pause().stop().destroy();
	}

	/**
	 * Returns the ids of the matching rows, sorted, so they compare equal to bound ids whatever
	 * the cursor or child order; the cursor is closed before returning.
	 */
	private List<Long> storedIds(Uri table, String selection, String[] args) {
		List<Long> ids = new ArrayList<Long>();
		Cursor c = launcher.getContentResolver().query(table, new String[] { "id" }, selection, args, null);
		while (c.moveToNext()) {
			ids.add(c.getLong(0));
		}
		c.close();
		Collections.sort(ids);
		return ids;
	}

	@Test
	public void startBindsTheStoredScreensAndDock() {
		// Ordered by idx ascending, so the n-th cursor row is the screen at workspace child index
		// n.
		Cursor screens = launcher.getContentResolver().query(DataUris.SCREEN, new String[] { "screenId" }, null, null, "idx ASC");
		assertTrue(screens.getCount() > 0);
		assertEquals(screens.getCount(), workspace.getScreenCount());
		int items = 0;
		for (int s = 0; screens.moveToNext(); s++) {
			List<Long> bound = new ArrayList<Long>();
			GLViewGroup page = (GLViewGroup) workspace.getChildAt(s);
			for (int i = 0; i < page.getChildCount(); i++) {
				// Every child on a page is expected to carry an ItemInfo tag, and its id is the
				// key of its stored row.
				bound.add(((ItemInfo) page.getChildAt(i).getTag()).id);
			}
			Collections.sort(bound);
			// The rows stored for this screen, selected by its screenId, must be exactly the items
			// bound on its page.
			assertEquals(storedIds(DataUris.WORKSPACE, "screenId=?", new String[] { screens.getString(0) }), bound);
			items += bound.size();
		}
		screens.close();
		// the default favourites: the theme and settings shortcuts, stored once each
		assertEquals(2, items);

		List<Long> dock = new ArrayList<Long>();
		for (Object item : LauncherApplication.getDataManager().getDockStore().getDockItems()) {
			dock.add(((DockItemInfo) item).id);
		}
		Collections.sort(dock);
		// the default favourites' five dock items, on one line
		assertEquals(5, dock.size());
		// The dock store's items must match the dock table's rows id for id.
		assertEquals(storedIds(DataUris.DOCK, null, null), dock);
	}

	private GLView addShortcut(ComponentName cn) {
		Intent data = new Intent();
		data.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent(cn));
		// The package name doubles as the shortcut's title, which the restart test reads back from
		// the stored row.
		data.putExtra(Intent.EXTRA_SHORTCUT_NAME, cn.getPackageName());
		launcher.onActivityResult(1, Activity.RESULT_OK, data);
		return findIcon(cn);
	}

	private GLView findIcon(ComponentName cn) {
		GLViewGroup page = (GLViewGroup) workspace.getChildAt(workspace.getCurrentScreen());
		for (int i = 0; i < page.getChildCount(); i++) {
			// Casts every child on the current page to ShortcutInfo; returns null when no icon
			// launches the given component.
			if (cn.equals(((ShortcutInfo) page.getChildAt(i).getTag()).intent.getComponent())) {
				return page.getChildAt(i);
			}
		}
		return null;
	}

	private Intent tap(GLView icon) {
		icon.performClick();
		// the launch waits for the next rendered frame
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Returns null when nothing was started, which the not-found test relies on.
		return shadowOf(launcher).getNextStartedActivity();
	}

	@Test
	public void tappedShortcutStartsItsIntent() {
		ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Main");
		// The component is registered with the package manager so the launch resolves.
		shadowOf(launcher.getPackageManager()).addActivityIfNotPresent(mail);
		assertEquals(mail, tap(addShortcut(mail)).getComponent());
	}

	/**
	 * A shortcut added from the add menu is stored with its name and is back on its cell
	 * after a restart; the settings written on the way fail on no missing column.
	 */
	@Test
	public void addedShortcutIsStoredWithItsNameAndLastsARestart() throws InterruptedException {
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures standard error so the check below can look for database errors printed while
		// settings are written.
		System.setErr(new PrintStream(printed, true));
		ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Main");
		ItemInfo added = (ItemInfo) addShortcut(mail).getTag();
		// stored on a worker thread
		String[] id = { String.valueOf(added.id) };
		// Up to 100 checks, 20 ms apart, for the new row before the restart.
		for (int i = 0; i < 100 && storedIds(DataUris.WORKSPACE, "id=?", id).isEmpty(); i++) {
			Thread.sleep(20);
		}
		// Calling the teardown and setup directly restarts the launcher on the same database, and
		// the launcher and workspace fields now refer to the new instance.
		stop();
		start();
		// Standard error is restored before any assertion, so a failing assertion still leaves it
		// as it was.
		System.setErr(err);
		assertFalse(printed.toString(), printed.toString().contains("no such column"));
		Cursor row = launcher.getContentResolver().query(DataUris.WORKSPACE, new String[] { "title", "cellX", "cellY" },
				"id=?", id, null);
		assertTrue(row.moveToFirst());
		// Title and cell are joined into one string so a mismatch shows both at once.
		assertEquals("com.example.mail " + added.cellX + "," + added.cellY, row.getString(0) + " " + row.getInt(1) + "," + row.getInt(2));
		row.close();
		ItemInfo bound = (ItemInfo) findIcon(mail).getTag();
		// The icon bound after the restart must sit on the cell it was given when it was added.
		assertEquals(added.cellX + "," + added.cellY, bound.cellX + "," + bound.cellY);
	}

	/** An app that is gone starts nothing: the launcher says it was not found. */
	@Test
	public void shortcutOfAGoneAppSaysNotFound() {
		// With activity checking on, Robolectric fails a start of a component no activity
		// resolves, so the launcher's not-found handling runs.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		GLView gone = addShortcut(new ComponentName("com.example.gone", "com.example.gone.Main"));
		assertEquals(null, tap(gone));
		// The toast must carry the launcher's activity_not_found string.
		assertEquals(launcher.getString(R.string.activity_not_found), ShadowToast.getTextOfLatestToast());
	}
}
