package com.elrilia.nextlauncher.scene.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherSceneActivity;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerItemManager;
import com.elrilia.nextlauncher.folder.FolderDataManager;
import com.elrilia.nextlauncher.operationguide.OperationGuideLayer;
import com.elrilia.nextlauncher.scene.dock.folderanim.DockFolderAnimator;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;
import com.elrilia.nextlauncher.workspace.ScreenModel;
import com.go.gl.view.GLViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A workspace folder on the started launcher: made from the folder select view, opened, renamed,
 * given and relieved of apps through the select view, and read back from the database.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkspaceFolderTest {
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** An app with one launcher activity, as the package manager lists it. */
	private static void install(String pkg, String label) throws Exception {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ActivityInfo activity = new ActivityInfo();
		activity.packageName = pkg;
		activity.name = pkg + ".Main";
		activity.nonLocalizedLabel = label;
		activity.applicationInfo = new ApplicationInfo();
		activity.applicationInfo.packageName = pkg;
		pm.addOrUpdateActivity(activity);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(new ComponentName(pkg, activity.name), filter);
	}

	/** Ticks the apps of these titles in the select view and confirms. */
	private static void pick(FolderSelectAppViewScene select, List apps, String... titles) {
		select.getAppGrid().clearSelection();
		for (String title : titles) {
			for (Object app : apps) {
				if (title.equals(((ShortcutInfo) app).title)) {
					select.getAppGrid().toggleSelection(app);
				}
			}
		}
		select.onClick(select.findViewById(R.id.ok));
		idle(2000);
	}

	private static void forget(Class singleton, String field) throws Exception {
		Field instance = singleton.getDeclaredField(field);
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void folderMadeOpenedRenamedEditedAndReloaded() throws Exception {
		// the folders' and the drawer's models are process singletons: this test's application
		// gets its own
		forget(FolderDataManager.class, "sInstance");
		forget(AppdrawerItemManager.class, "instance");
		install("com.example.mail", "Mail");
		install("com.example.maps", "Maps");
		install("com.example.notes", "Notes");
		LauncherSceneActivity launcher = Robolectric.buildActivity(LauncherSceneActivity.class).setup().get();
		WorkspaceScene workspace = (WorkspaceScene) launcher.getLayer(1);
		for (int i = 0; i < 400 && workspace.getScreenCount() == 0; i++) {
			Thread.sleep(50);
			idle(0);
		}
		idle(0);

		// the dock's "new folder": the select view, Mail and Maps ticked
		DockFolderAnimator animator = DockFolderAnimator.getInstance();
		animator.setFolderName(launcher.getString(R.string.folder_name));
		animator.setMode(1);
		launcher.showAppSelector(null, 5, 6006, animator);
		idle(1000);
		FolderSelectAppViewScene select = launcher.getFolderSelectAppScene();
		pick(select, new ArrayList(animator.getItems()), "Mail", "Maps");
		GLViewGroup page = (GLViewGroup) workspace.getChildAt(0);
		FolderViewContainerScene folder = null;
		for (int i = 0; i < page.getChildCount(); i++) {
			if (page.getChildAt(i) instanceof FolderViewContainerScene) {
				folder = (FolderViewContainerScene) page.getChildAt(i);
			}
		}
		assertNotNull(folder);
		Thread.sleep(300); // the stores write on worker threads

		launcher.openFolder(folder, null, null, 0);
		idle(1000);
		assertEquals(true, launcher.getLayer(6).isVisible());
		// first open: the folder guide
		assertEquals(true, OperationGuideLayer.isGuideShowing());
		// the rename dialog's save
		LauncherApplication.sendMessage(6, null, 6001, 0, "Travel", 0L);
		// the folder's add button: the select view with the folder's apps ticked; Maps and Notes
		UserFolderDialogScene dialog = (UserFolderDialogScene) launcher.getLayer(6);
		dialog.onClick(dialog.findViewById(R.id.folder_add_layout));
		idle(1000);
		pick(select, new ArrayList(animator.getItems()), "Maps", "Notes");
		dialog.hideDialog(false);
		idle(1000);
		assertEquals(false, dialog.isVisible());
		Thread.sleep(500); // the stores write on worker threads

		ScreenModel store = (ScreenModel) LauncherApplication.getDataManager().getWorkspaceStore();
		store.load();
		List stored = new ArrayList();
		for (Object item : store.getWorkspaceItems()) {
			if (item instanceof UserFolderInfo) {
				UserFolderInfo f = (UserFolderInfo) item;
				List titles = new ArrayList();
				for (Object app : f.contents) {
					titles.add(((ShortcutInfo) app).title);
				}
				stored.add(f.title + titles);
			}
		}
		assertEquals("[Travel[Maps, Notes]]", stored.toString());
	}
}
