/*
 * Drives the launcher's preview scene through its own touch handlers, then checks both the live
 * workspace pages and the stored rows. Each test gets a fresh launcher from start, which waits for
 * the two default shortcuts to bind, and stop tears it down. A test that checks persistence calls
 * stop and start itself, so the closing @After destroys the rebuilt launcher. Touches go straight
 * to the preview's dispatchTouchEvent, at points taken from its button rectangles and preview
 * area. The main looper is then advanced with idle so that animations and posted work run. Store
 * writes land on a worker thread, so stored counts are polled through rows rather than read once.
 */
package com.elrilia.nextlauncher.scene.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.provider.DataUris;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherAppWidgetInfo;
import com.elrilia.nextlauncher.LauncherSceneActivity;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.gowidget.WidgetItem;
import com.elrilia.nextlauncher.scene.dock.BaseModelView;
import com.elrilia.nextlauncher.scene.dock.DockScene;
import com.elrilia.nextlauncher.workspace.LayoutMetrics;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceJobsTest;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLDragView;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * From the started launcher: the preview's own handlers add, delete, reorder and set the home
 * screen, and the screens stay so across a restart.
 */
@RunWith(RobolectricTestRunner.class)
// the restart runs first, on the class's fresh application: the settings singletons outlive it
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PreviewJobTest {
	private ActivityController<LauncherSceneActivity> controller;
	private LauncherSceneActivity launcher;
	private WorkspaceScene workspace;
	private PreviewScene preview;

	@Before
	public void start() throws Exception {
		controller = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		launcher = controller.get();
		workspace = (WorkspaceScene) launcher.getLayer(1);
		// the data loads on a worker thread; the default screen holds two shortcuts
		for (int i = 0; i < 150 && !holdsShortcuts(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The loop gives up silently after about 3 s (150 polls of 20 ms), so this assertion is
		// what fails setup when the shortcuts never bind.
		assertTrue(holdsShortcuts());
	}

	@After
	public void stop() {
		controller.pause().stop().destroy();
	}

	/** The two shortcuts are bound (on the first screen, until they are moved). */
	private boolean holdsShortcuts() {
		// Counts children over every page, not page 0 alone, so the check still holds after a
		// restart in which the shortcuts sit on another screen.
		int n = 0;
		for (int i = 0; i < workspace.getScreenCount(); i++) {
			n += page(i).getChildCount();
		}
		return n >= 2;
	}

	private GLViewGroup page(int screen) {
		return (GLViewGroup) workspace.getChildAt(screen);
	}

	/**
	 * The store writes on a worker thread: waits briefly for the rows to reach the count.
	 */
	private static int rows(int expected, android.net.Uri table, String where, String... args) throws InterruptedException {
		// Starts at -1 so at least one query runs even when expected is 0. Polls up to 400 times,
		// 20 ms apart (about 8 s), skips the sleep once the count matches, and returns the last
		// count for the caller to assert.
		int n = -1;
		for (int i = 0; i < 400 && n != expected; i++) {
			Cursor c = LauncherApplication.getDataManager().queryItems(table, null, where, args, null);
			n = c.getCount();
			c.close();
			Thread.sleep(n == expected ? 0 : 20);
		}
		return n;
	}

	private static int screenRows(int expected) throws InterruptedException {
		return rows(expected, DataUris.SCREEN, null);
	}

	private void openPreview() {
		// The 100 ms idle lets layout run, so a nonzero width shows the preview was measured
		// before its rectangles are used.
		launcher.showLayer(3, true, 1);
		preview = launcher.getPreviewLayer();
		idle(100);
		assertTrue(preview.getWidth() > 0);
	}

	/** The user swipes the preview to the screen. */
	private void pageTo(int screen) {
		for (int i = 0; i < 9 && preview.currentIndex != screen; i++) {
			// Swipes from 80% to 20% of the width to move forward and from 20% to 80% to move
			// back. For example, on a 480-wide preview a forward swipe goes from 384 to 96. Each
			// try gets 700 ms to settle, and the assertion below fails if the index never reaches
			// the target within 9 tries.
			float from = preview.getWidth() * (preview.currentIndex < screen ? 0.8f : 0.2f);
			float y = preview.previewArea.centerY();
			touch(MotionEvent.ACTION_DOWN, from, y);
			touch(MotionEvent.ACTION_MOVE, preview.getWidth() - from, y);
			touch(MotionEvent.ACTION_UP, preview.getWidth() - from, y);
			idle(700);
		}
		assertEquals(screen, preview.currentIndex);
	}

	private void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		preview.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		// Runs the work the tap posted before the caller asserts on its effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private int home() {
		// Every call checks that the workspace's default screen and the stored main-screen setting
		// agree, so each home() assertion covers memory and settings together.
		assertEquals(workspace.getDefaultScreen(), LauncherApplication.getSettingsManager().getEffectPrefs().getMainScreen());
		return workspace.getDefaultScreen();
	}

	@Test
	public void addsDeletesReordersAndSetsTheHomeScreenThatLastAcrossARestart() throws Exception {
		openPreview();
		assertEquals(1, workspace.getScreenCount());
		// The page view is kept by identity, so the reorder below can prove that this very page
		// moved.
		GLView shortcuts = page(0);
		// the add page follows the screens: two taps on it add two empty screens
		pageTo(1);
		tap(preview.addButtonRect.exactCenterX(), preview.addButtonRect.exactCenterY());
		pageTo(2);
		tap(preview.addButtonRect.exactCenterX(), preview.addButtonRect.exactCenterY());
		assertEquals(3, workspace.getScreenCount());
		// The store must hold one screen row per page, here three.
		assertEquals(3, screenRows(3));
		// the home button makes the last one home
		GLView last = page(2);
		tap(preview.homeButtonRect.exactCenterX(), preview.homeButtonRect.exactCenterY());
		assertEquals(2, home());
		// deleting the empty screen left of home keeps home on its page
		pageTo(1);
		tap(preview.deleteButtonRect.exactCenterX(), preview.deleteButtonRect.exactCenterY());
		assertEquals(2, workspace.getScreenCount());
		assertEquals(2, screenRows(2));
		// The page that was home sat at index 2. Deleting index 1 shifts it to 1, and home follows
		// it, stored as mainscreen 1.
		assertSame(last, page(1));
		assertEquals(1, home());
		assertEquals(1, rows(1, DataUris.SETTING_SCREEN, "key=? and value=?", "mainscreen", "1"));

		// a long press picks the first screen up; held past the right edge it moves one place on
		pageTo(0);
		float y = preview.previewArea.centerY();
		touch(MotionEvent.ACTION_DOWN, preview.previewArea.centerX(), y);
		// Held 600 ms without moving, the touch becomes a long press; previewMode is read right
		// after to confirm the pick-up.
		idle(600);
		assertEquals(2, preview.previewMode);
		touch(MotionEvent.ACTION_MOVE, preview.getWidth() - 2, y);
		// Held 2 px inside the right edge for 1100 ms, so the move has time to happen before the
		// finger lifts.
		idle(1100);
		touch(MotionEvent.ACTION_UP, preview.getWidth() - 2, y);
		// The two pages have swapped, to [last, shortcuts], and home moved with its page from 1 to
		// 0.
		assertSame(shortcuts, page(1));
		assertSame(last, page(0));
		assertEquals(0, home());

		// the screens, their order and home are there again after a restart
		stop();
		start();
		assertEquals(2, workspace.getScreenCount());
		assertEquals(2, screenRows(2));
		// After the restart page 0 is the empty former home, and both shortcuts are stored on the
		// screen whose idx is 1.
		assertEquals(0, page(0).getChildCount());
		assertEquals(2, rows(2, DataUris.WORKSPACE, "screenId in (select screenId from screen where idx=?)", "1"));
		assertEquals(0, home());
		assertEquals(1, rows(1, DataUris.SETTING_SCREEN, "key=? and value=?", "mainscreen", "0"));
	}

	@Test
	public void anItemDroppedOnThePreviewLandsOnItsScreenAcrossARestart() throws Exception {
		openPreview();
		// With a single screen, index 1 is the add page, and the tap there adds the new screen.
		pageTo(1);
		tap(preview.addButtonRect.exactCenterX(), preview.addButtonRect.exactCenterY());
		// The preview stays on index 1, now the new screen's page, which is where the drop lands.
		assertEquals(1, preview.currentIndex);
		// a shortcut of screen 0 picked up (the drag the workspace's long press starts) and let go
		// on the preview's page of the new screen
		GLView shortcut = page(0).getChildAt(0);
		ItemInfo info = (ItemInfo) shortcut.getTag();
		GLDragView drag = launcher.getDragView();
		// Begins the drag with the workspace as source and the shortcut's info as its payload.
		drag.startDrag(workspace, shortcut, null, info);
		long t = SystemClock.uptimeMillis();
		// A single move and an up, both at the preview area's centre and carrying the same
		// timestamp.
		drag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, preview.previewArea.centerX(), preview.previewArea.centerY(), 0));
		drag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, preview.previewArea.centerX(), preview.previewArea.centerY(), 0));
		idle(100);
		assertEquals(1, page(1).getChildCount());
		assertSame(info, page(1).getChildAt(0).getTag());
		// Page 0 goes from two shortcuts to one, so the item was moved, not copied.
		assertEquals(1, page(0).getChildCount());
		// the preview's page centre is the screen's centre: the item takes the cell there
		LayoutMetrics m = workspace.getLayoutMetrics();
		// Integer division picks the cell. For example, with width 480, paddingLeft 10 and
		// cellWidth 100, (240 - 10) / 100 = 2, so cellX is 2.
		assertEquals((workspace.getWidth() / 2 - m.paddingLeft) / m.cellWidth, info.cellX);
		assertEquals((workspace.getHeight() / 2 - m.paddingTop) / m.cellHeight, info.cellY);
		// Joins the item's workspace row to the screen table by the screen's idx.
		String onScreen = "id=? and screenId in (select screenId from screen where idx=?)";
		assertEquals(1, rows(1, DataUris.WORKSPACE, onScreen, String.valueOf(info.id), "1"));
		assertEquals(0, rows(0, DataUris.WORKSPACE, onScreen, String.valueOf(info.id), "0"));
		stop();
		start();
		// After the restart the infos are new objects, so only ids can be compared.
		assertEquals(info.id, ((ItemInfo) page(1).getChildAt(0).getTag()).id);
		assertEquals(1, page(0).getChildCount());
	}

	/** The dock's line, its five default icons loaded (after a restart too), pressed on Phone, the first. */
	private BaseModelView pressedOnPhone() throws Exception {
		// Waits until the dock store holds its five default items; after a restart these load
		// again on a worker thread.
		for (int i = 0; i < 150 && LauncherApplication.getDataManager().getDockStore().getDockItems().size() < 5; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		BaseModelView line = ((DockScene) launcher.getLayer(5)).getDockView();
		// Sets the private pressed index to 0, the first icon, which the following onClick or
		// onLongClick acts on.
		Field pressed = BaseModelView.class.getDeclaredField("mPressedIndex");
		pressed.setAccessible(true);
		pressed.setInt(line, 0);
		return line;
	}

	/** Phone is in its slot of the dock and of its store: a tap on it dials. */
	private void assertDockDials() throws Exception {
		BaseModelView line = pressedOnPhone();
		// The click goes to the line itself, and the pressed index picks Phone. Both the store and
		// its table must still hold five items.
		line.onClick(line);
		idle(100);
		assertEquals("com.evrotia.intent.action.DIAL", shadowOf(launcher).getNextStartedActivity().getAction());
		assertEquals(5, LauncherApplication.getDataManager().getDockStore().getDockItems().size());
		assertEquals(5, rows(5, DataUris.DOCK, null));
	}

	@Test
	public void keepsADockIconDroppedOnThePreviewOfAFullScreenInTheDock() throws Exception {
		// screen 0, the only one, filled with copies of its shortcut as the dock's add grid adds them
		ShortcutInfo app = (ShortcutInfo) page(0).getChildAt(0).getTag();
		// Copies of the first shortcut are added until findVacantCell reports -1 in its first
		// slot, meaning no 1x1 cell is free on screen 0.
		while (workspace.findVacantCell(0, 1, 1)[0] != -1) {
			workspace.addShortcut(app, 0);
		}
		int full = page(0).getChildCount();
		BaseModelView line = pressedOnPhone();
		openPreview();
		// the dock's Phone icon long pressed and let go on the preview's page of the full screen
		line.onLongClick(line);
		GLDragView drag = launcher.getDragView();
		long t = SystemClock.uptimeMillis();
		drag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, preview.previewArea.centerX(), preview.previewArea.centerY(), 0));
		drag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, preview.previewArea.centerX(), preview.previewArea.centerY(), 0));
		// The 600 ms idle gives the refused drop time to show its toast and return the icon.
		idle(600);
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(launcher.getString(R.string.out_of_space), ShadowToast.getTextOfLatestToast());
		assertEquals(full, page(0).getChildCount());
		assertDockDials();
		stop();
		start();
		// Checked again after the restart: the dock row is still stored in its slot and the full
		// screen gained nothing.
		assertDockDials();
		assertEquals(full, page(0).getChildCount());
	}

	@Test
	public void placesAWidgetPickedOnTheAddPageOnANewScreenOfItsOwn() throws Exception {
		WidgetItem picked = WorkspaceJobsTest.pickedClockWidget(launcher);
		// a widget picked while the preview shows its add page: the preview adds the screen
		// (message 4003), then the widget is placed on it
		openPreview();
		// With one screen, index 1 is the add page, so no drop point is passed with the picked
		// widget below.
		pageTo(1);
		launcher.handleMessage(null, 2007, 0, picked);
		idle(200);
		assertEquals(2, workspace.getScreenCount());
		assertTrue(page(1).getChildAt(0).getTag() instanceof LauncherAppWidgetInfo);
		assertEquals(1, rows(1, DataUris.WORKSPACE, "screenId in (select screenId from screen where idx=?)", "1"));
		stop();
		start();
		assertEquals(2, workspace.getScreenCount());
		assertTrue(page(1).getChildAt(0).getTag() instanceof LauncherAppWidgetInfo);
	}

	@Test
	public void keepsTheLastScreenAndDeletesOneWithItemsOnlyOnceConfirmed() throws Exception {
		openPreview();
		Rect delete = preview.deleteButtonRect;
		// The only screen cannot be deleted: the count stays 1 and the no_less_screen toast is
		// shown.
		tap(delete.exactCenterX(), delete.exactCenterY());
		assertEquals(1, workspace.getScreenCount());
		assertEquals(launcher.getString(R.string.no_less_screen), ShadowToast.getTextOfLatestToast());

		pageTo(1);
		tap(preview.addButtonRect.exactCenterX(), preview.addButtonRect.exactCenterY());
		pageTo(0);
		// Screen 0 still holds the two shortcuts, so deleting it first opens a dialog (layer 21);
		// after 1 s both screens are still there.
		tap(delete.exactCenterX(), delete.exactCenterY());
		GLViewGroup dialog = (GLViewGroup) LayerManager.getInstance().getLayer(21);
		idle(1000);
		assertEquals(2, workspace.getScreenCount());
		// Confirming deletes the screen: the new empty screen is left at index 0 with one stored
		// row.
		dialog.findViewById(R.id.okbutton).performClick();
		idle(1000);
		assertEquals(1, workspace.getScreenCount());
		assertEquals(0, page(0).getChildCount());
		assertEquals(1, screenRows(1));
		// No workspace row still points at a screen id that no longer exists, so the items were
		// deleted with their screen.
		assertEquals(0, rows(0, DataUris.WORKSPACE, "screenId not in (select screenId from screen)"));
	}

	@Test
	public void shiftsHomeWithItsPageWhenAFullPanelScreenIsAddedBeforeIt() throws Exception {
		// a full-screen widget's own screen added at the home screen's place (message 4003)
		openPreview();
		// The screen is inserted at index 0, where home was; home moves to 1 with its page, and
		// the stored setting keeps it through the restart.
		LauncherApplication.sendMessage(308, null, 4003, 0, new Object[] { Integer.valueOf(0), Boolean.TRUE });
		idle(100);
		assertEquals(2, workspace.getScreenCount());
		assertEquals(1, home());
		stop();
		start();
		assertEquals(1, home());
	}
}
