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
import com.elrilia.data.provider.DataUris;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.folder.FolderAppAdapter;
import com.elrilia.nextlauncher.folder.FolderDataManager;
import com.elrilia.nextlauncher.scene.popupmenu.PopupMenuActions;
import com.go.gl.view.GLView;
import org.robolectric.android.controller.ActivityController;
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
 * given and relieved of apps through the select view, and read back from the database; made from
 * the selected icons by the popup menu and renamed there, across a restart.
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

	private static WorkspaceScene start(ActivityController controller) throws Exception {
		WorkspaceScene workspace = (WorkspaceScene) ((LauncherSceneActivity) controller.get()).getLayer(1);
		for (int i = 0; i < 400 && (workspace.getScreenCount() == 0
				|| ((GLViewGroup) workspace.getChildAt(0)).getChildCount() == 0); i++) {
			Thread.sleep(20);
			idle(0);
		}
		idle(0);
		return workspace;
	}

	@Test
	public void appGridFilledAgainAfterClearingShowsItsApp() {
		FolderAppAdapter adapter = new FolderAppAdapter(RuntimeEnvironment.getApplication(), 0, new ArrayList(), null);
		adapter.clear();
		ShortcutInfo app = new ShortcutInfo();
		app.title = "Mail";
		app.componentName = new ComponentName("com.example.mail", "com.example.mail.Main");
		adapter.add(app);
		assertEquals(app, adapter.getView(0, null, null).getTag());
	}

	@Test
	public void selectedIconsMadeAFolderFromThePopupMenuRenamedAndReloaded() throws Exception {
		forget(FolderDataManager.class, "sInstance");
		ActivityController controller = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		LauncherSceneActivity launcher = (LauncherSceneActivity) controller.get();
		WorkspaceScene workspace = start(controller);
		GLViewGroup page = (GLViewGroup) workspace.getChildAt(0);
		GLView first = page.getChildAt(0);
		// the two shortcuts selected and gathered on the first, then the menu's create folder
		PopupMenuActions.handleMenuItemClick(launcher, first, R.string.menu_item_multi_select, 0);
		workspace.onClick(page.getChildAt(1));
		workspace.onLongClick(first);
		idle(1000);
		PopupMenuActions.handleMenuItemClick(launcher, first, R.string.menu_item_create_folder, 1);
		idle(1000);
		assertEquals(1, page.getChildCount());
		FolderViewContainerScene folder = (FolderViewContainerScene) page.getChildAt(0);
		UserFolderInfo info = (UserFolderInfo) folder.getTag();
		assertEquals(0, info.cellX);
		assertEquals(0, info.cellY);
		// the folder edit's rename: the dialog's answer is stored as the folder's own title
		workspace.onLongClick(folder);
		PopupMenuActions.handleMenuItemClick(launcher, folder, R.string.menu_item_edit_folder, 0);
		android.view.View dialog = (android.view.View) LayerManager.getInstance().getLayer(22);
		idle(1000);
		((android.widget.EditText) dialog.findViewById(R.id.dialogEdit)).setText("Tools");
		dialog.findViewById(R.id.searchbuttonsave).performClick();
		Thread.sleep(500); // the stores write on worker threads
		assertEquals(2, count(DataUris.FOLDER, "folderId=?", String.valueOf(info.id)));
		assertEquals(1, count(DataUris.WORKSPACE, "id=? and title=?", String.valueOf(info.id), "Tools"));

		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		page = (GLViewGroup) start(controller).getChildAt(0);
		assertEquals(1, page.getChildCount());
		folder = (FolderViewContainerScene) page.getChildAt(0);
		assertEquals("Tools", folder.getTitleView().getText().toString());
		// the folder still shows its two apps, and their rows are still there
		assertEquals(2, folder.getFolderInfo().contents.size());
		assertNotNull(folder.getFolderView().getChildAt(3).getBackground());
		assertEquals(2, count(DataUris.FOLDER, "folderId=?", String.valueOf(info.id)));
		controller.pause().stop().destroy();
	}

	private static int count(android.net.Uri table, String where, String... args) {
		android.database.Cursor c = LauncherApplication.getDataManager().queryItems(table, null, where, args, null);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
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
		// an app's rename in the folder (its menu's rename dialog answers with 6005): Maps becomes Atlas
		for (Object app : folder.getFolderInfo().contents) {
			if ("Maps".equals(((ShortcutInfo) app).title)) {
				LauncherApplication.sendMessage(6, null, 6005, 0, "Atlas", ((ShortcutInfo) app).id);
			}
		}
		idle(1000);
		Thread.sleep(300); // the stores write on worker threads
		// the new title is stored at once, with the folder still open
		assertEquals(1, count(DataUris.FOLDER, "folderId=? and title=?",
				String.valueOf(folder.getFolderInfo().id), "Atlas"));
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
		assertEquals("[Travel[Atlas, Notes]]", stored.toString());
	}
}
