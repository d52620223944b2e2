/*
 * Starts the launcher activity under Robolectric and waits for the worker-thread load to bind the
 * workspace. It then prints each screen's items and the dock's items to standard output. It
 * asserts nothing and is run by hand to see what the home screen holds.
 */
package com.elrilia.nextlauncher;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elrilia.data.DockItemInfo;
import com.elrilia.data.ItemInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The program's start (README): starts the launcher as Android does and prints what the home screen holds once
 * bound. Run with mvn -B test -Dtest=LauncherStart.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStart {
	@Test
	public void start() throws InterruptedException {
		ActivityController<LauncherSceneActivity> controller = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		LauncherSceneActivity launcher = controller.get();
		WorkspaceScene workspace = (WorkspaceScene) launcher.getLayer(1);
		// the data loads on a worker thread
		for (int i = 0; i < 400 && workspace.getScreenCount() == 0; i++) {
			// Up to 400 rounds of 50 ms, about 20 seconds, each followed by a drain of the main
			// looper so posted bind tasks run.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more drain runs any task the last bind step posted after the screen count became
		// nonzero.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("screens: " + workspace.getScreenCount() + ", current " + workspace.getCurrentScreen());
		for (int s = 0; s < workspace.getScreenCount(); s++) {
			GLViewGroup page = (GLViewGroup) workspace.getChildAt(s);
			System.out.println("screen " + s + ": " + page.getChildCount() + " items");
			for (int i = 0; i < page.getChildCount(); i++) {
				print("  ", page.getChildAt(i));
			}
		}
		// the dock draws its items as models, not views: the items it bound are the dock store's
		List dock = LauncherApplication.getDataManager().getDockStore().getDockItems();
		System.out.println("dock: " + dock.size() + " items");
		for (Object o : dock) {
			// The raw list is expected to hold only DockItemInfo objects; the cast fails on
			// anything else.
			DockItemInfo item = (DockItemInfo) o;
			System.out.println("  " + item.title + " (type " + item.itemType + ", page " + item.screenId + ")");
		}
		// Tears the activity down so it does not outlive the run.
		controller.pause().stop().destroy();
	}

	private static void print(String indent, GLView view) {
		Object tag = view.getTag();
		// Views tagged with an ItemInfo print their title, type, cell and span; any other view
		// prints only its class's simple name.
		if (tag instanceof ItemInfo) {
			ItemInfo item = (ItemInfo) tag;
			System.out.println(indent + item.title + " (type " + item.itemType + ", cell " + item.cellX + "," + item.cellY
					+ ", span " + item.spanX + "x" + item.spanY + ")");
		} else {
			System.out.println(indent + view.getClass().getSimpleName());
		}
	}
}
