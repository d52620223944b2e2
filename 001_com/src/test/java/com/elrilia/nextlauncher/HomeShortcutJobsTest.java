package com.elrilia.nextlauncher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.elrilia.data.ShortcutInfo;
import com.elrilia.framework.LauncherApplication;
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
 * its package is uninstalled; the app list follows the package broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeShortcutJobsTest {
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
		assertTrue(waitFor(() -> workspace.getScreenCount() > 0));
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

	private static boolean inAppList(ComponentName cn) {
		for (Object app : LauncherApplication.getDataManager().getShortcutList()) {
			if (cn.equals(((ShortcutInfo) app).componentName)) {
				return true;
			}
		}
		return false;
	}

	private void broadcast(String action) {
		launcher.sendBroadcast(new Intent(action, Uri.parse("package:" + MAIL.getPackageName())));
	}

	@Test
	public void installedAppGetsShortcutThatGoesWithItsPackage() throws Exception {
		ShadowPackageManager pm = shadowOf(launcher.getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = MAIL.getPackageName();
		pm.installPackage(info);
		pm.addActivityIfNotPresent(MAIL);
		IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(MAIL, main);
		broadcast(Intent.ACTION_PACKAGE_ADDED);
		assertTrue(waitFor(() -> inAppList(MAIL)));

		Intent data = new Intent();
		data.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent(MAIL));
		data.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Mail");
		launcher.onActivityResult(1, Activity.RESULT_OK, data);
		assertTrue(onWorkspace(MAIL));

		pm.removePackage(MAIL.getPackageName());
		broadcast(Intent.ACTION_PACKAGE_REMOVED);
		assertTrue(waitFor(() -> !onWorkspace(MAIL)));
		assertFalse(inAppList(MAIL));
	}
}
