package com.elrilia.nextlauncher.dock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Window;

import com.elrilia.data.DockItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.provider.DataUris;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherSceneActivity;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.AppDrawerSetting;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerItemManager;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerSortManager;
import com.elrilia.nextlauncher.dock.cleanup.DockItemRemover;
import com.elrilia.nextlauncher.scene.appdrawer.Appdrawer3D;
import com.elrilia.nextlauncher.scene.appdrawer.item.AppDrawerItem;
import com.elrilia.nextlauncher.scene.dock.BaseModelView;
import com.elrilia.nextlauncher.scene.dock.DockScene;
import com.elrilia.nextlauncher.scene.dock.views.DockCylinderGridView;
import com.elrilia.nextlauncher.scene.dock.views.TabIconModelView;
import com.elrilia.nextlauncher.scene.preview.PreviewScene;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLDragView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The dock from the started launcher, then editing it through its editor: the icons keep
 * the places they were given once the dock is read back from the database.
 */
@RunWith(RobolectricTestRunner.class)
public class DockEditTest {
	/** A dock line of the test's own. */
	private static final long LINE = 9;

	private static List storedActions(DockDataModel store) {
		List actions = new ArrayList();
		for (Object o : store.loadDockItemInfos()) {
			DockItemInfo item = (DockItemInfo) o;
			if (item.screenId == LINE) {
				actions.add(item.index + ":" + item.intent2.getAction());
			}
		}
		return actions;
	}

	@Test
	public void addedAndMovedIconsKeepTheirPlacesAfterReload() {
		DockDataModel store = LauncherApplication.getDataManager().getDockStore();
		DefaultDockItemEditor editor = new DefaultDockItemEditor();
		ArrayList items = new ArrayList();
		for (String action : new String[] { "dial", "sms", "browser" }) {
			DockItemInfo item = new DockItemInfo();
			item.itemType = 1;
			item.intent2 = new Intent(action);
			editor.addItem(items, item, items.size(), false, LINE);
		}
		assertEquals("[0:dial, 1:sms, 2:browser]", storedActions(store).toString());

		editor.moveItem(items, 0, 2, LINE);
		assertEquals("[0:sms, 1:browser, 2:dial]", storedActions(store).toString());

		editor.removeItem(items, 0, true, LINE);
		assertEquals("[0:browser, 1:dial]", storedActions(store).toString());
	}

	@Test
	public void iconOfARemovedPackageIsDeletedFromTheStore() {
		DockDataModel store = LauncherApplication.getDataManager().getDockStore();
		ArrayList items = new ArrayList();
		for (String action : new String[] { "dial", "sms" }) {
			DockItemInfo item = new DockItemInfo();
			item.itemType = 1;
			item.intent2 = new Intent(action);
			new DefaultDockItemEditor().addItem(items, item, items.size(), false, LINE);
		}
		ShortcutInfo gone = new ShortcutInfo();
		gone.intent = new Intent().setComponent(new ComponentName("com.example.gone", "com.example.gone.Main"));
		GLLinearLayout dock = new GLLinearLayout(RuntimeEnvironment.getApplication());
		GLLinearLayout line = new GLLinearLayout(RuntimeEnvironment.getApplication());
		GLLinearLayout icon = new GLLinearLayout(RuntimeEnvironment.getApplication());
		icon.setTag(gone);
		line.addView(icon);
		dock.addView(line);
		HashMap views = new HashMap();
		views.put(icon, items.get(0));
		ArrayList removed = new ArrayList();
		removed.add(gone);
		DockItemRemover.removeMatchingItems(items, views, dock, removed, store, new ArrayList(), 0);
		assertEquals("[0:sms]", storedActions(store).toString());
	}

	/** The stored dock rows as line:slot:what, an app by its package, a built-in item by its title. */
	private static String storedDock() {
		List slots = new ArrayList();
		for (Object o : LauncherApplication.getDataManager().getDockStore().loadDockItemInfos()) {
			DockItemInfo item = (DockItemInfo) o;
			ComponentName cn = item.intent2.getComponent();
			slots.add(item.screenId + ":" + item.index + ":" + (cn != null ? cn.getPackageName() : item.title));
		}
		return slots.toString();
	}

	private static void idle(int ms) throws InterruptedException {
		for (int i = 0; i < ms / 50; i++) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** The next started activity's action and data; null when nothing was started. */
	private static String nextStart(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getAction() + " " + intent.getDataString();
	}

	private static void set(Object target, Class type, String field, int value) throws Exception {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		f.setInt(target, value);
	}

	/** The finger takes the dragged item to x on the dock's line and lifts there. */
	private static void dropOnDock(LauncherSceneActivity launcher, float x) throws InterruptedException {
		GLDragView drag = launcher.getDragView();
		float y = launcher.getLayer(5).getHeight() - 5;
		long t = SystemClock.uptimeMillis();
		drag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		drag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		idle(500);
	}

	/** The home screen's rows whose intent is like that; the store writes on a worker thread. */
	private static int homeRows(String intent) throws InterruptedException {
		int n = 0;
		for (int i = 0; i < 100 && n == 0; i++) {
			idle(50);
			Cursor c = LauncherApplication.getDataManager().queryItems(DataUris.WORKSPACE, null, "intent like ?",
					new String[] { intent }, null);
			n = c.getCount();
			c.close();
		}
		return n;
	}

	private static LauncherSceneActivity started(ActivityController<LauncherSceneActivity> controller) throws InterruptedException {
		LauncherSceneActivity launcher = controller.setup().get();
		Appdrawer3D drawer = (Appdrawer3D) launcher.getLayer(306);
		for (int i = 0; i < 400 && (!drawer.isReady(false) || drawer.getAdapter() == null
				|| LauncherApplication.getDataManager().getDockStore().getDockItems().size() < 5); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return launcher;
	}

	/**
	 * The dock from the start: the default line, a tap, an app dragged from the drawer onto the line
	 * and back after a restart, a widget refused, and the add tab's grid adding an app and a
	 * shortcut to the home screen.
	 */
	@Test
	public void theDockFromTheStart() throws Exception {
		// the drawer's models are process singletons: this test's application gets its own
		for (Class singleton : new Class[] { AppdrawerItemManager.class, AppdrawerSortManager.class, AppDrawerSetting.class }) {
			Field instance = singleton.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Main");
		shadowOf(LauncherApplication.getInstance().getPackageManager()).addActivityIfNotPresent(mail);
		shadowOf(LauncherApplication.getInstance().getPackageManager()).addIntentFilterForActivity(mail,
				new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
		ActivityController<LauncherSceneActivity> controller = Robolectric.buildActivity(LauncherSceneActivity.class);
		LauncherSceneActivity launcher = started(controller);
		DockScene dock = (DockScene) launcher.getLayer(5);
		assertEquals("[0:0:Phone, 0:1:Contacts, 0:2:App drawer, 0:3:Messages, 0:4:Browser]", storedDock());

		// a tap starts the item's intent; with a dialer and a browser installed and unresolved intents
		// failing as on a device, Phone starts the dialer and Browser a blank page; the drawer's item
		// opens the drawer
		PackageManager pm = LauncherApplication.getInstance().getPackageManager();
		ComponentName dialer = new ComponentName("com.example.dialer", "com.example.dialer.Dial");
		ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browse");
		shadowOf(pm).addActivityIfNotPresent(dialer);
		shadowOf(pm).addIntentFilterForActivity(dialer, new IntentFilter(Intent.ACTION_DIAL) {{ addCategory(Intent.CATEGORY_DEFAULT); }});
		shadowOf(pm).addActivityIfNotPresent(browser);
		shadowOf(pm).addIntentFilterForActivity(browser, new IntentFilter(Intent.ACTION_VIEW) {{
			addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http"); addDataScheme("https"); addDataScheme("about"); }});
		shadowOf(LauncherApplication.getInstance()).checkActivities(true);
		BaseModelView line = dock.getDockView();
		set(line, BaseModelView.class, "mPressedIndex", 0);
		line.onClick(line);
		idle(300);
		assertEquals("android.intent.action.DIAL null", nextStart(launcher));
		set(line, BaseModelView.class, "mPressedIndex", 4);
		line.onClick(line);
		idle(300);
		assertEquals("android.intent.action.VIEW about:blank", nextStart(launcher));
		shadowOf(LauncherApplication.getInstance()).checkActivities(false);
		set(line, BaseModelView.class, "mPressedIndex", 2);
		line.onClick(line);
		assertTrue(launcher.isLayerShowing(306));

		// the drawer's mail app, long pressed, carried home (the drawer closes under it) and dropped
		// on the line's second slot
		idle(2000);
		Appdrawer3D drawer = (Appdrawer3D) launcher.getLayer(306);
		GLView app = null;
		for (int i = 0; i < drawer.appGridView.getChildCount(); i++) {
			Object tag = drawer.appGridView.getChildAt(i).getTag();
			if (tag instanceof ShortcutInfo && mail.equals(((ShortcutInfo) tag).intent.getComponent())) {
				app = drawer.appGridView.getChildAt(i);
			}
		}
		long t = SystemClock.uptimeMillis();
		drawer.appGridView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, app.getLeft() + 5, app.getTop() + 5, 0));
		assertTrue(drawer.appGridView.onLongClick(app));
		idle(600);
		launcher.showLayer(1, false);
		idle(1000);
		dropOnDock(launcher, dock.getWidth() * 0.3f);
		String withMail = "[0:0:Phone, 0:1:com.example.mail, 0:2:Contacts, 0:3:App drawer, 0:4:Messages, 0:5:Browser]";
		assertEquals(withMail, storedDock());

		// a widget from the drawer's widget tab is not taken by the dock
		launcher.showLayer(306, true);
		idle(1000);
		GLView widget = drawer.widgetsView.findViewById(R.id.appdrawer_widgetview);
		while (!(widget.getTag() instanceof AppDrawerItem)) {
			widget = (GLView) widget.getGLParent();
		}
		launcher.getDragView().startDrag(drawer.widgetsView, widget, null, ((AppDrawerItem) widget.getTag()).getWidgetInfo());
		launcher.showLayer(1, true, null);
		dropOnDock(launcher, dock.getWidth() * 0.5f);
		assertEquals(withMail, storedDock());

		// after a restart the line is read back with the app where it was dropped
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(LauncherSceneActivity.class);
		launcher = started(controller);
		dock = (DockScene) launcher.getLayer(5);
		assertEquals(withMail, storedDock());
		assertEquals(6, LauncherApplication.getDataManager().getDockStore().getDockItems().size());

		// the menu key turns the dock to its add tab; its first entry unfolds the apps' grid
		launcher.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
		idle(700);
		TabIconModelView tab = (TabIconModelView) dock.getChildView(DockScene.INDEX_TAB_ICON);
		set(tab, TabIconModelView.class, "pressedIndex", 0);
		tab.onClick(tab);
		idle(1500);
		DockCylinderGridView grid = (DockCylinderGridView) dock.getChildAt(dock.getChildCount() - 1);
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (mail.equals(((ShortcutInfo) grid.getChildAt(i).getTag()).intent.getComponent())) {
				grid.onItemClick(grid, grid.getChildAt(i), i, i);
			}
		}
		assertEquals(1, homeRows("%com.example.mail%"));
		// the unfolded grid dims the preview, layer 308, under it (message 4012); the preview enters
		// undimmed
		PreviewScene preview = launcher.getPreviewLayer();
		assertEquals(0.6f, preview.getAlpha(), 0f);
		launcher.showLayer(3, false, 1);
		assertEquals(1f, preview.getAlpha(), 0f);
		preview.exit(false);

		// back turns the dock round and takes the grid down; the add tab's shortcut entry asks for
		// a shortcut, and the one made lands on the home screen
		assertTrue(dock.onBackKey());
		assertNull(grid.getGLParent());
		// the folder entry opens the app selector, over which the preview is drawn from its cache
		// (message 4013)
		launcher.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
		idle(700);
		set(tab, TabIconModelView.class, "pressedIndex", 1);
		tab.onClick(tab);
		assertTrue(preview.isDrawingCacheEnabled());
		idle(700);
		launcher.onBackPressed();
		idle(700);
		launcher.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
		idle(700);
		shadowOf(launcher).clearNextStartedActivities();
		set(tab, TabIconModelView.class, "pressedIndex", 3);
		tab.onClick(tab);
		idle(200);
		Intent pick = shadowOf(launcher).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK_ACTIVITY, pick.getAction());
		Intent maker = new Intent(Intent.ACTION_CREATE_SHORTCUT).setClassName("com.example.maker", "com.example.maker.Make");
		shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, maker);
		idle(200);
		Intent made = new Intent().putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent("com.example.CALL_HOME"))
				.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Call home");
		shadowOf(launcher).receiveResult(shadowOf(launcher).getNextStartedActivityForResult().intent, Activity.RESULT_OK, made);
		assertEquals(1, homeRows("%CALL_HOME%"));
		controller.pause().stop().destroy();
	}
}
