package com.elrilia.nextlauncher.scene.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.elrilia.data.ItemInfo;
import com.elrilia.data.provider.DataUris;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.scroller.effect.SwitchableScreenEffector;
import com.elrilia.nextlauncher.LauncherAppWidgetInfo;
import com.elrilia.nextlauncher.LauncherSceneActivity;
import com.elrilia.nextlauncher.gowidget.WidgetItem;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.effects.EffectMixSettingLayer;
import com.elrilia.nextlauncher.scene.dock.DockScene;
import com.elrilia.nextlauncher.scene.dock.views.TabTextModelView;
import com.elrilia.nextlauncher.scene.multiselect.MultiSelectController;
import com.elrilia.nextlauncher.scene.popupmenu.PopupMenuActions;
import com.elrilia.nextlauncher.scene.popupmenu.PopupMenuItem;
import com.elrilia.nextlauncher.scene.popupmenu.PopupMenuLayer;
import com.elrilia.nextlauncher.workspace.LayoutMetrics;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLDragView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

/**
 * From the started launcher: drag and drop on the home screen and its
 * trash, screens with their transition effect and preview, the item popup menu and multi-select,
 * the layer switches, screen gestures from a touch, a system widget placed where it was dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkspaceJobsTest {
	private ActivityController<LauncherSceneActivity> controller;
	private LauncherSceneActivity launcher;
	private WorkspaceScene workspace;

	@Before
	public void start() throws Exception {
		controller = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		// the default screen holds two shortcuts
		bind(0, 1);
	}

	/** The launcher is closed and started again, until the item at screen, index is bound. */
	private void restart(int screen, int index) throws Exception {
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		bind(screen, index);
	}

	private void bind(int screen, int index) throws Exception {
		launcher = controller.get();
		workspace = (WorkspaceScene) launcher.getLayer(1);
		// the data loads on a worker thread
		for (int i = 0; i < 150 && (workspace.getScreenCount() <= screen || item(screen, index) == null); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(item(screen, index) != null);
	}

	@After
	public void stop() {
		controller.pause().stop().destroy();
	}

	private GLView item(int screen, int index) {
		return ((GLViewGroup) workspace.getChildAt(screen)).getChildAt(index);
	}

	private boolean holds(int screen, ItemInfo info) {
		GLViewGroup page = (GLViewGroup) workspace.getChildAt(screen);
		for (int i = 0; i < page.getChildCount(); i++) {
			if (page.getChildAt(i).getTag() == info) {
				return true;
			}
		}
		return false;
	}

	private static int count(android.net.Uri table, String where, String... args) {
		Cursor c = LauncherApplication.getDataManager().queryItems(table, null, where, args, null);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	/**
	 * The store writes on a worker thread: waits briefly for the rows to reach the count.
	 */
	private static int rows(int expected, android.net.Uri table, String where, String... args) throws InterruptedException {
		int n = count(table, where, args);
		for (int i = 0; i < 400 && n != expected; i++) {
			Thread.sleep(20);
			n = count(table, where, args);
		}
		return n;
	}

	private static int storedAt(ItemInfo item) throws InterruptedException {
		return rows(1, DataUris.WORKSPACE, "id=? and cellX=? and cellY=?", String.valueOf(item.id),
				String.valueOf(item.cellX), String.valueOf(item.cellY));
	}

	private static int stored(ItemInfo item) throws InterruptedException {
		return rows(0, DataUris.WORKSPACE, "id=?", String.valueOf(item.id));
	}

	/**
	 * A long press starts the drag; the finger moves through the points and lifts at the last.
	 */
	private void drag(GLView item, float... xy) {
		// the frame lays the pages out first
		workspace.layout(0, 0, workspace.getWidth(), workspace.getHeight());
		assertTrue(workspace.onLongClick(item));
		GLDragView dragView = launcher.getDragView();
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			dragView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
		}
		int last = xy.length - 2;
		dragView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The frames of ms milliseconds draw the view, which moves its animations on. */
	private static void frames(GLView view, int ms) {
		for (int t = 0; t < ms; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			view.draw(new com.go.gl.graphics.GLCanvas());
		}
	}

	@Test
	public void anItemDraggedToAnotherScreenIsStoredThereAndOneDroppedOnTheTrashIsDeleted() throws Exception {
		assertTrue(launcher.getPreviewLayer().addScreen());
		GLView moved = item(0, 0);
		ItemInfo info = (ItemInfo) moved.getTag();
		LayoutMetrics m = workspace.getLayoutMetrics();
		// the cell of the other shortcut (1,1) refuses it; the top row's cell 3,0 takes it, the
		// finger below the trash bar
		drag(moved, m.paddingLeft + m.cellWidth * 1.5f, m.paddingTop + m.cellHeight * 1.5f);
		assertEquals(0, info.cellX);
		assertEquals(0, info.cellY);
		assertTrue(holds(0, info));
		drag(moved, m.paddingLeft + m.cellWidth * 3.5f, m.paddingTop + m.cellHeight * 0.5f);
		assertEquals(3, info.cellX);
		assertEquals(0, info.cellY);
		assertEquals(1, storedAt(info));
		// hovering at the right edge scrolls to the next screen, where the item lands in cell 2,1
		drag(moved, workspace.getWidth() - 2, m.paddingTop + m.cellHeight * 1.5f, m.paddingLeft + m.cellWidth * 2.5f,
				m.paddingTop + m.cellHeight * 1.5f);
		assertEquals(1, workspace.getCurrentScreen());
		assertEquals(1, info.index);
		assertEquals(2, info.cellX);
		assertEquals(1, info.cellY);
		assertTrue(holds(1, info));
		assertEquals(1, storedAt(info));

		GLView trashed = item(0, 0);
		ItemInfo trashedInfo = (ItemInfo) trashed.getTag();
		workspace.setCurrentScreen(0);
		drag(trashed, 100, 10);
		assertNull(trashed.getGLParent());
		assertEquals(0, stored(trashedInfo));

		restart(1, 0);
		ItemInfo bound = (ItemInfo) item(1, 0).getTag();
		assertEquals(info.id, bound.id);
		assertEquals(2, bound.cellX);
		assertEquals(1, bound.cellY);
		assertEquals(0, ((GLViewGroup) workspace.getChildAt(0)).getChildCount());
	}

	@Test
	public void screensScrollWithTheChosenEffect() {
		LauncherApplication.getSettingsManager().getEffectPrefs().setScreenEffect(22, true);
		launcher.onValueChanged("EffectorType", 22);
		SwitchableScreenEffector effector = (SwitchableScreenEffector) workspace.getScreenScroller().getEffector();
		assertEquals(22, effector.getType());
		// the effect settings layer previews its effects on the workspace
		LayerManager.getInstance().showEffectMix();
		assertTrue(LayerManager.getInstance().getLayer(36) instanceof EffectMixSettingLayer);
	}

	@Test
	public void theScreenIndicatorFadesOutWhenThePreviewOpens() {
		assertTrue(launcher.getPreviewLayer().addScreen());
		GLViewGroup indicator = (GLViewGroup) launcher.getLayer(310);
		GLView screens = indicator.getChildAt(1);
		assertTrue(screens instanceof ScreenIndicator);
		// the preview opened as its dock or home screen shortcut opens it fades the indicator out
		launcher.showLayer(3, false, 1, -1, null);
		frames(indicator, 500);
		assertEquals(GLView.GONE, screens.getVisibility());
		// and shows again when it closes
		launcher.getPreviewLayer().exit(false);
		assertEquals(GLView.VISIBLE, screens.getVisibility());
	}

	@Test
	public void theIndicatorsAreLaidOutInsideTheirWrapperWhereverItSits() {
		GLViewGroup indicator = (GLViewGroup) launcher.getLayer(310);
		// the wrapper placed 100 px down its parent: its indicators stay at its own top and bottom
		indicator.layout(0, 100, 320, 400);
		assertEquals(0, indicator.getChildAt(1).getTop());
		assertEquals(300, indicator.getChildAt(0).getBottom());
	}

	@Test
	public void thePopupMenuOffersTheItemsActionsAndMultiSelectGathersIcons() throws InterruptedException {
		GLView first = item(0, 0);
		GLView second = item(0, 1);
		ItemInfo firstInfo = (ItemInfo) first.getTag();
		workspace.onLongClick(first);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		PopupMenuLayer menu = (PopupMenuLayer) launcher.getLayer(311);
		assertTrue(menu.isShowingFor(first));
		// the item menu: multi-select, replace icon, rename, delete (the two internal shortcuts have
		// no app info and cannot be uninstalled), then the anchor's copy
		assertEquals(5, menu.getChildCount());
		assertEquals(R.string.menu_item_multi_select, ((PopupMenuItem) menu.getChildAt(0)).getItemId());
		assertEquals(R.string.menu_item_delete, ((PopupMenuItem) menu.getChildAt(3)).getItemId());

		// rename: the dialog's answer names the item and is stored
		PopupMenuActions.handleMenuItemClick(launcher, first, R.string.menu_item_rename, 0);
		android.view.View dialog = (android.view.View) LayerManager.getInstance().getLayer(22);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		((android.widget.EditText) dialog.findViewById(R.id.dialogEdit)).setText("Looks");
		dialog.findViewById(R.id.searchbuttonsave).performClick();
		assertEquals("Looks", firstInfo.title);
		assertEquals(1, rows(1, DataUris.WORKSPACE, "id=? and title=?", String.valueOf(firstInfo.id), "Looks"));

		MultiSelectController selection = MultiSelectController.getInstance();
		PopupMenuActions.handleMenuItemClick(launcher, first, R.string.menu_item_multi_select, 0);
		workspace.onClick(second);
		assertEquals(2, selection.getSelectionCount());
		assertTrue(selection.isSelected(second));
		// a long press on a selected icon gathers the selection there
		assertTrue(workspace.onLongClick(first));
		assertTrue(selection.isSelecting());
		assertSame(first, selection.getAnchor());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(selection.getGatherScene() != null);
		assertEquals(GLView.INVISIBLE, second.getVisibility());
		// cancelled, taps go to their items again
		PopupMenuActions.handleMenuItemClick(launcher, first, R.string.menu_item_cancel, 1);
		workspace.onClick(second);
		assertEquals(0, selection.getSelectionCount());

		// the selection is deleted together
		PopupMenuActions.handleMenuItemClick(launcher, first, R.string.menu_item_multi_select, 0);
		workspace.onClick(second);
		PopupMenuActions.handleMenuItemClick(launcher, first, R.string.menu_item_delete, 1);
		assertNull(first.getGLParent());
		assertNull(second.getGLParent());
		assertEquals(0, stored(firstInfo));
	}

	/** The widget items of the screen's page. */
	private ArrayList widgets(int screen) {
		ArrayList found = new ArrayList();
		GLViewGroup page = (GLViewGroup) workspace.getChildAt(screen);
		for (int i = 0; i < page.getChildCount(); i++) {
			if (page.getChildAt(i).getTag() instanceof LauncherAppWidgetInfo) {
				found.add(page.getChildAt(i).getTag());
			}
		}
		return found;
	}

	/** A 2x2 clock widget installed and bindable, as the drawer's widget tab gives it when picked. */
	public static WidgetItem pickedClockWidget(android.content.Context context) {
		AppWidgetProviderInfo clock = new AppWidgetProviderInfo();
		clock.provider = new ComponentName("com.example.clock", "com.example.clock.ClockWidget");
		clock.minWidth = 100;
		clock.minHeight = 100;
		clock.initialLayout = android.R.layout.simple_list_item_1;
		shadowOf(AppWidgetManager.getInstance(context)).addInstalledProvider(clock);
		shadowOf(AppWidgetManager.getInstance(context)).setAllowedToBindAppWidgets(true);
		WidgetItem picked = new WidgetItem();
		picked.itemType = 0;
		picked.providerInfo = clock;
		return picked;
	}

	@Test
	public void aWidgetDroppedOnTheHomeScreenTakesTheCellUnderItOrTheFirstVacantOne() throws Exception {
		WidgetItem picked = pickedClockWidget(launcher);
		LayoutMetrics m = workspace.getLayoutMetrics();
		// a 2x2 widget dropped centred on the corner of cells 2,1 and 3,2 (what the drawer's widget
		// tab sends), then another at the same point: the cells there are taken, it goes to the
		// first vacant 2x2 area, 0,2
		int[] point = { m.paddingLeft + m.cellWidth * 3, m.paddingTop + m.cellHeight * 2 };
		launcher.handleMessage(null, 2007, 0, picked, point);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		launcher.handleMessage(null, 2007, 0, picked, point);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		ArrayList added = widgets(0);
		assertEquals(2, added.size());
		ItemInfo first = (ItemInfo) added.get(0);
		ItemInfo second = (ItemInfo) added.get(1);
		assertEquals("2,1 0,2", first.cellX + "," + first.cellY + " " + second.cellX + "," + second.cellY);
		assertEquals(1, storedAt(first));
		assertEquals(1, storedAt(second));

		restart(0, 1);
		assertEquals(2, widgets(0).size());
	}

	/** A finger down at x, y0, moved to y1 and lifted there. */
	private void swipe(float x, float y0, float y1) {
		long t = SystemClock.uptimeMillis();
		workspace.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		workspace.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, (y0 + y1) / 2, 0));
		workspace.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void screenGesturesRunTheirDefaultActionsFromATouch() {
		// swipe up: the dock turns round to its tabs; swipe down: the search; double tap: the
		// desk settings
		swipe(270, 350, 150);
		assertTrue(((DockScene) launcher.getLayer(5)).isExpanded());
		swipe(270, 150, 350);
		boolean search = false;
		GLViewGroup top = (GLViewGroup) launcher.getContentGlView();
		for (int i = 0; i < top.getChildCount(); i++) {
			search |= top.getChildAt(i) instanceof com.elrilia.nextlauncher.search.view.SearchContainerView;
		}
		assertTrue(search);
		shadowOf(launcher).clearNextStartedActivities();
		swipe(270, 350, 350);
		swipe(270, 350, 350);
		assertEquals(com.elrilia.nextlauncher.scene.preference.activity.DeskSettingSceneMainActivity.class.getName(),
				shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theWorkspaceTakesNoTouchWhileTheDrawerIsShownAndTakesThemAgainAfter() {
		// a double tap opens the desk settings only on the shown workspace
		launcher.showLayer(306, false);
		shadowOf(launcher).clearNextStartedActivities();
		swipe(270, 350, 350);
		swipe(270, 350, 350);
		assertNull(shadowOf(launcher).getNextStartedActivity());
		launcher.showLayer(1, false);
		swipe(270, 350, 350);
		swipe(270, 350, 350);
		assertEquals(com.elrilia.nextlauncher.scene.preference.activity.DeskSettingSceneMainActivity.class.getName(),
				shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theLayersSwitchAsAsked() {
		// the menu key turns the dock round to its tabs and back
		DockScene dock = (DockScene) launcher.getLayer(5);
		assertFalse(launcher.onMenuOpened(android.view.Window.FEATURE_OPTIONS_PANEL, null));
		assertTrue(dock.isExpanded());
		launcher.onMenuOpened(android.view.Window.FEATURE_OPTIONS_PANEL, null);
		assertFalse(dock.isExpanded());
		// the widget tab: the dock turns round to its tabs at the widget tab (message 1116)
		launcher.showLayer(14, false);
		assertTrue(dock.isExpanded());
		assertEquals(1, ((TabTextModelView) dock.getChildView(DockScene.INDEX_TAB_TEXT)).selectedIndex);
		launcher.onBackPressed();
		assertFalse(dock.isExpanded());

		// back from the drawer returns to the workspace
		launcher.showLayer(306, true);
		frames(launcher.getLayer(306), 1500);
		launcher.onBackPressed();
		frames(launcher.getLayer(306), 1500);
		assertFalse(launcher.isLayerShowing(306));
		assertEquals(1, launcher.getCurrentMode());

		launcher.showLayer(306, false);
		assertTrue(launcher.isLayerShowing(306));
		assertEquals(306, launcher.getCurrentMode());
		launcher.showLayer(1, false);
		assertFalse(launcher.isLayerShowing(306));
		assertEquals(1, launcher.getCurrentMode());
		launcher.showLayer(3, false, 1);
		assertTrue(launcher.isLayerShowing(3));
		assertEquals(308, launcher.getCurrentMode());
		launcher.getPreviewLayer().exit(false);
		assertFalse(launcher.isLayerShowing(3));
		assertTrue(launcher.isLayerShowing(307));
	}
}
