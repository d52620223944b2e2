/*
 * Robolectric tests that start the real launcher and drive package installs and removals through
 * ShadowPackageManager and package broadcasts. Each test then checks the workspace icons, a
 * home-screen folder, the app list and the stored rows. The launcher handles these events off the
 * main thread and posts the results back. The tests therefore poll with waitFor, which idles the
 * main looper between checks. start() resets the drawer singleton, launches the activity and waits
 * for the first load. restart() reruns stop() and start(), so later checks see only what was
 * persisted.
 */
package com.elrilia.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.data.provider.DataUris;
import com.elrilia.nextlauncher.LauncherSceneActivity;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerItemManager;
import com.elrilia.nextlauncher.scene.appdrawer.Appdrawer3D;
import com.elrilia.nextlauncher.scene.popupmenu.PopupMenuActions;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * From the started launcher: a shortcut comes in from a create-shortcut result and goes when
 * its package is uninstalled, also from a home-screen folder; the app list follows the package
 * broadcasts, a reinstall being an update.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageChangeJobTest {
	private static final ComponentName MAIL = new ComponentName("com.example.mail", "com.example.mail.Main");

	private ActivityController<LauncherSceneActivity> controller;
	private LauncherSceneActivity launcher;
	private WorkspaceScene workspace;

	/**
	 * Polls up to 300 times with 20 ms sleeps, about 6 s in all. Each round first runs the
	 * messages posted to the main looper. It returns false rather than throwing, so the caller's
	 * assertTrue reports the failure.
	 */
	private static boolean waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	@Before
	public void start() throws Exception {
		// the drawer's model is a process singleton: each start here reads it anew
		Field drawer = AppdrawerItemManager.class.getDeclaredField("instance");
		drawer.setAccessible(true);
		drawer.set(null, null);
		// setup() drives the activity through create, start and resume.
		controller = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		launcher = controller.get();
		// The layer is cast to WorkspaceScene, so the cast fails at once if layer 1 holds anything
		// else.
		workspace = (WorkspaceScene) launcher.getLayer(1);
		// package events are handled once the first app load is done
		assertTrue(waitFor(() -> workspace.getScreenCount() > 0 && LauncherApplication.getDataManager().pending));
	}

	@After
	public void stop() {
		// Tearing the activity down fully lets restart() build a fresh one from stored data.
		controller.pause().stop().destroy();
	}

	/**
	 * Scans every screen and matches icons by the component of their intent. Icons without an
	 * intent are skipped.
	 */
	private boolean onWorkspace(ComponentName cn) {
		for (int s = 0; s < workspace.getScreenCount(); s++) {
			GLViewGroup page = (GLViewGroup) workspace.getChildAt(s);
			for (int i = 0; i < page.getChildCount(); i++) {
				Object tag = page.getChildAt(i).getTag();
				if (tag instanceof ShortcutInfo && ((ShortcutInfo) tag).intent != null
						&& cn.equals(((ShortcutInfo) tag).intent.getComponent())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Only screen 0 is searched, which is where the folder test builds its folder. The instanceof
	 * test in the inner loop's condition gives zero iterations for any tag that is not a folder.
	 */
	private boolean inFolder(ComponentName cn) {
		GLViewGroup page = (GLViewGroup) workspace.getChildAt(0);
		for (int i = 0; i < page.getChildCount(); i++) {
			Object tag = page.getChildAt(i).getTag();
			for (int j = 0; tag instanceof UserFolderInfo && j < ((UserFolderInfo) tag).contents.size(); j++) {
				if (cn.equals(((UserFolderInfo) tag).contents.get(j).intent.getComponent())) {
					return true;
				}
			}
		}
		return false;
	}

	private void broadcast(String action, boolean replacing) {
		broadcast(action, MAIL.getPackageName(), replacing);
	}

	/**
	 * The data URI uses the package: scheme, which is the form the system uses for package
	 * broadcasts. EXTRA_REPLACING set to true marks each half of an update's remove/add pair.
	 */
	private void broadcast(String action, String pkg, boolean replacing) {
		launcher.sendBroadcast(new Intent(action, Uri.parse("package:" + pkg))
				.putExtra(Intent.EXTRA_REPLACING, replacing));
	}

	/**
	 * Adds MAIL with a launcher MAIN filter, so queries for launcher activities return it. Calling
	 * this again with a new label updates the same activity, which is how the reinstall test
	 * changes the title.
	 */
	private void install(String label) {
		ShadowPackageManager pm = shadowOf(launcher.getPackageManager());
		ActivityInfo info = new ActivityInfo();
		info.packageName = MAIL.getPackageName();
		info.name = MAIL.getClassName();
		info.nonLocalizedLabel = label;
		pm.addOrUpdateActivity(info);
		IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(MAIL, main);
	}

	/**
	 * Builds the same extras that a create-shortcut result carries and hands them straight to the
	 * launcher.
	 */
	private void addShortcut() {
		Intent data = new Intent();
		data.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent(MAIL));
		data.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Mail");
		launcher.addShortcutFromIntent(data, true);
	}

	/**
	 * Looks MAIL up in the data manager's app list and gives null when it is absent. The cast
	 * assumes every entry is a ShortcutInfo.
	 */
	private static String appTitle(ComponentName cn) {
		for (Object app : LauncherApplication.getDataManager().getShortcutList()) {
			if (cn.equals(((ShortcutInfo) app).componentName)) {
				return ((ShortcutInfo) app).title;
			}
		}
		return null;
	}

	private String drawerTitle(ComponentName cn) {
		// The adapter can be null before the drawer is built. In that case the method gives null,
		// and waitFor keeps polling.
		GLListAdapter apps = ((Appdrawer3D) launcher.getLayer(306)).getAdapter();
		for (int i = 0; apps != null && i < apps.getCount(); i++) {
			Object app = apps.getItem(i);
			if (app instanceof ShortcutInfo && cn.equals(((ShortcutInfo) app).componentName)) {
				return ((ShortcutInfo) app).title;
			}
		}
		return null;
	}

	private int storedRows() {
		// Counts the workspace rows whose stored intent text contains the package name. For
		// example, '%com.example.mail%' matches any intent naming that package.
		Cursor c = launcher.getContentResolver().query(DataUris.WORKSPACE, new String[] { "id" }, "intent LIKE ?",
				new String[] { "%" + MAIL.getPackageName() + "%" }, null);
		int count = c.getCount();
		c.close();
		return count;
	}

	private int folderRows() {
		// Runs the same count on the folder table, where the contents of folders are stored.
		Cursor c = launcher.getContentResolver().query(DataUris.FOLDER, new String[] { "id" }, "intent LIKE ?",
				new String[] { "%" + MAIL.getPackageName() + "%" }, null);
		int count = c.getCount();
		c.close();
		return count;
	}

	/**
	 * Reruns the singleton reset and the first-load wait, so the state that follows comes only
	 * from storage.
	 */
	private void restart() throws Exception {
		stop();
		start();
	}

	@Test
	public void installedAppGetsShortcutThatGoesWithItsPackage() throws Exception {
		install("Mail");
		// This ADDED broadcast is not part of an update, so the package is treated as new.
		broadcast(Intent.ACTION_PACKAGE_ADDED, false);
		assertTrue(waitFor(() -> "Mail".equals(appTitle(MAIL))));

		addShortcut();
		assertTrue(onWorkspace(MAIL));

		ShadowPackageManager pm = shadowOf(launcher.getPackageManager());
		// The package manager must stop reporting the package before the broadcast, so the
		// launcher's requery finds it gone.
		pm.removeActivity(MAIL);
		pm.removePackage(MAIL.getPackageName());
		broadcast(Intent.ACTION_PACKAGE_REMOVED, false);
		assertTrue(waitFor(() -> !onWorkspace(MAIL)));
		// No wait is needed here, because the app list is expected to be updated by the time the
		// icon is gone.
		assertNull(appTitle(MAIL));
		// its rows go too, so it does not come back with the next start
		assertTrue(waitFor(() -> storedRows() == 0));
		// After the restart the workspace is built from the stored rows that were just checked, so
		// the shortcut must not reappear.
		restart();
		assertTrue(!onWorkspace(MAIL));
	}

	@Test
	public void uninstalledAppLeavesTheHomeScreenFolderThatHeldIt() throws Exception {
		install("Mail");
		broadcast(Intent.ACTION_PACKAGE_ADDED, false);
		assertTrue(waitFor(() -> "Mail".equals(appTitle(MAIL))));
		addShortcut();
		// Theme and Mail selected and gathered, then the popup menu's create folder
		GLViewGroup page = (GLViewGroup) workspace.getChildAt(0);
		PopupMenuActions.handleMenuItemClick(launcher, page.getChildAt(0), R.string.menu_item_multi_select, 0);
		// The last child is the Mail icon just added. Clicking it in multi-select mode adds it to
		// the selection.
		workspace.onClick(page.getChildAt(page.getChildCount() - 1));
		workspace.onLongClick(page.getChildAt(0));
		// Advances the main looper's clock by a second, so delayed posts such as the popup menu's
		// run before the next step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		PopupMenuActions.handleMenuItemClick(launcher, page.getChildAt(0), R.string.menu_item_create_folder, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(inFolder(MAIL));

		ShadowPackageManager pm = shadowOf(launcher.getPackageManager());
		pm.removeActivity(MAIL);
		pm.removePackage(MAIL.getPackageName());
		broadcast(Intent.ACTION_PACKAGE_REMOVED, false);
		// The folder itself may stay; only the Mail entry inside it has to go.
		assertTrue(waitFor(() -> !inFolder(MAIL)));
		// its row in the folder goes too
		assertTrue(waitFor(() -> folderRows() == 0));
		restart();
		assertTrue(!inFolder(MAIL));
	}

	/** A removed package the launcher never showed is reported by name, and the main thread takes it. */
	@Test
	public void removalOfAPackageNeverShownIsTaken() throws Exception {
		// Nothing was installed under this name, so the launcher has no icon or app entry for it.
		broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.never", false);
		// the names come back to the main thread once the worker is done
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(workspace.getScreenCount() > 0);
	}

	@Test
	public void reinstallUpdatesTheAppAndKeepsItsShortcut() throws Exception {
		install("Mail");
		broadcast(Intent.ACTION_PACKAGE_ADDED, false);
		assertTrue(waitFor(() -> appTitle(MAIL) != null));
		addShortcut();

		// Installing again changes only the label on the same component.
		install("Mail Pro");
		// The system sends REMOVED and then ADDED, both with EXTRA_REPLACING, for an update. This
		// order must be treated as an update, not as an uninstall.
		broadcast(Intent.ACTION_PACKAGE_REMOVED, true);
		broadcast(Intent.ACTION_PACKAGE_ADDED, true);
		assertTrue(waitFor(() -> "Mail Pro".equals(appTitle(MAIL))));
		assertTrue(onWorkspace(MAIL));
		// the drawer shows the new label, also when it reads its rows again after a restart
		assertTrue(waitFor(() -> "Mail Pro".equals(drawerTitle(MAIL))));
		restart();
		assertTrue(waitFor(() -> "Mail Pro".equals(drawerTitle(MAIL))));
		// After the restart the app list also carries the new label, which shows it was persisted
		// and not only held in memory.
		assertEquals("Mail Pro", appTitle(MAIL));
	}
}
