package com.elrilia.framework;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;

import com.elrilia.data.ShortcutInfo;
import com.elrilia.nextlauncher.LauncherSceneActivity;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;
import com.go.gl.view.GLViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.Callable;

/**
 * Job 3 from the started launcher: a shortcut comes in from a create-shortcut result and goes when
 * its package is uninstalled; the app list follows the package broadcasts, a reinstall being an update.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageChangeJobTest {
	private static final ComponentName MAIL = new ComponentName("com.example.mail", "com.example.mail.Main");

	private ActivityController<LauncherSceneActivity> controller;
	private LauncherSceneActivity launcher;
	private WorkspaceScene workspace;

	private static boolean waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 150; i++) {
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
		controller = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		launcher = controller.get();
		workspace = (WorkspaceScene) launcher.getLayer(1);
		// package events are handled once the first app load is done
		assertTrue(waitFor(() -> workspace.getScreenCount() > 0 && LauncherApplication.getDataManager().pending));
	}

	@After
	public void stop() {
		controller.pause().stop().destroy();
	}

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

	private void broadcast(String action, boolean replacing) {
		launcher.sendBroadcast(new Intent(action, Uri.parse("package:" + MAIL.getPackageName()))
				.putExtra(Intent.EXTRA_REPLACING, replacing));
	}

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

	private void addShortcut() {
		Intent data = new Intent();
		data.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent(MAIL));
		data.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Mail");
		launcher.addShortcutFromIntent(data, true);
	}

	private static String appTitle(ComponentName cn) {
		for (Object app : LauncherApplication.getDataManager().getShortcutList()) {
			if (cn.equals(((ShortcutInfo) app).componentName)) {
				return ((ShortcutInfo) app).title;
			}
		}
		return null;
	}

	@Test
	public void installedAppGetsShortcutThatGoesWithItsPackage() throws Exception {
		install("Mail");
		broadcast(Intent.ACTION_PACKAGE_ADDED, false);
		assertTrue(waitFor(() -> "Mail".equals(appTitle(MAIL))));

		addShortcut();
		assertTrue(onWorkspace(MAIL));

		ShadowPackageManager pm = shadowOf(launcher.getPackageManager());
		pm.removeActivity(MAIL);
		pm.removePackage(MAIL.getPackageName());
		broadcast(Intent.ACTION_PACKAGE_REMOVED, false);
		assertTrue(waitFor(() -> !onWorkspace(MAIL)));
		assertNull(appTitle(MAIL));
	}

	@Test
	public void reinstallUpdatesTheAppAndKeepsItsShortcut() throws Exception {
		install("Mail");
		broadcast(Intent.ACTION_PACKAGE_ADDED, false);
		assertTrue(waitFor(() -> appTitle(MAIL) != null));
		addShortcut();

		install("Mail Pro");
		broadcast(Intent.ACTION_PACKAGE_REMOVED, true);
		broadcast(Intent.ACTION_PACKAGE_ADDED, true);
		assertTrue(waitFor(() -> "Mail Pro".equals(appTitle(MAIL))));
		assertTrue(onWorkspace(MAIL));
	}
}
