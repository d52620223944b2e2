/*
 * Runs the whole launcher activity under Robolectric and exercises the workspace popup menu
 * through PopupMenuActions. The tests rename an item, replace its icon with a cropped bitmap
 * delivered through onActivityResult, open the replace view for a shortcut that was added without
 * an action, and drive touches on the icon replace grid's page scroller. Loaders post their work
 * to the main looper, so each step is followed by idle(), which sleeps and drains that looper
 * again and again. Results are checked in the workspace table through the content resolver as well
 * as on the item's view and tag.
 */
package com.elrilia.nextlauncher.iconreplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.provider.DataUris;
import com.elrilia.nextlauncher.LauncherSceneActivity;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.scene.popupmenu.PopupMenuActions;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;
import com.elrilia.scroll.pager.PageScroller;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLTextViewWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

/**
 * A home item's label and icon are edited from its popup menu (rename, then a picked and
 * cropped image as the new icon), stored in the workspace table and shown by its view.
 */
@RunWith(RobolectricTestRunner.class)
public class IconEditTest {

	/**
	 * Twenty rounds of a 25 ms sleep and a main-looper drain, about half a second, give other
	 * threads time to post their results and the looper time to run them; a single drain would
	 * miss posts that arrive after it.
	 */
	private static void idle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Starts the launcher and waits for its home screens to bind. */
	private static ActivityController<LauncherSceneActivity> startLauncher() throws InterruptedException {
		// setup() runs create, start and resume, but the home screens bind later, so the loop
		// polls up to 400 times at 50 ms each, about 20 s, until the workspace has a screen.
		ActivityController<LauncherSceneActivity> controller = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		WorkspaceScene workspace = (WorkspaceScene) controller.get().getLayer(1);
		for (int i = 0; i < 400 && workspace.getScreenCount() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more drain after the loop runs whatever the binding posted last.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	@Test
	public void popupMenuEditsLabelAndIconOfAHomeItem() throws InterruptedException {
		ActivityController<LauncherSceneActivity> controller = startLauncher();
		LauncherSceneActivity launcher = controller.get();
		WorkspaceScene workspace = (WorkspaceScene) launcher.getLayer(1);
		// The first child of the current screen is the item to edit; its tag must be a
		// ShortcutInfo with iconType 0 before the edit.
		GLView view = ((GLViewGroup) workspace.getChildAt(workspace.getCurrentScreen())).getChildAt(0);
		ShortcutInfo info = (ShortcutInfo) view.getTag();
		assertEquals(0, info.iconType);

		// the long press opens the popup menu on the item; its rename action opens the name dialog
		workspace.onLongClick(view);
		PopupMenuActions.handleMenuItemClick(launcher, view, R.string.menu_item_rename, 1);
		idle();
		// The name dialog is looked up in the activity window's decor view, where its text field
		// and save button live.
		EditText name = (EditText) launcher.getWindow().getDecorView().findViewById(R.id.dialogEdit);
		name.setText("My label");
		launcher.getWindow().getDecorView().findViewById(R.id.searchbuttonsave).performClick();
		idle();

		// its replace-icon action opens the icon replace view; the cropped image comes back as 201
		PopupMenuActions.handleMenuItemClick(launcher, view, R.string.menu_item_replace_icon, 1);
		idle();
		Bitmap picked = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		picked.eraseColor(Color.RED);
		// Calling onActivityResult reflectively delivers the cropped result without a real picker
		// activity; the 48 by 48 red bitmap under the "data" extra is the only image the launcher
		// receives.
		ReflectionHelpers.callInstanceMethod(launcher, "onActivityResult", ClassParameter.from(int.class, 201),
				ClassParameter.from(int.class, Activity.RESULT_OK),
				ClassParameter.from(Intent.class, new Intent().putExtra("data", picked)));
		idle();

		// The row is read back by the item's id, so the assertions check what was stored and not
		// only what the view shows.
		Cursor c = launcher.getContentResolver().query(DataUris.WORKSPACE,
				new String[] { "title", "iconTypeCustom", "iconBitmapCustom" }, "id=?",
				new String[] { String.valueOf(info.id) }, null);
		assertTrue(c.moveToFirst());
		assertEquals("My label", c.getString(0));
		// After the custom image is set, iconTypeCustom is 5 both in the table and on the view's
		// tag, and the stored blob must decode back into a bitmap.
		assertEquals(5, c.getInt(1));
		byte[] stored = c.getBlob(2);
		c.close();
		assertTrue(BitmapFactory.decodeByteArray(stored, 0, stored.length) != null);
		assertEquals("My label", ((GLTextViewWrapper) view.findViewById(R.id.app_name)).getText().toString());
		assertEquals(5, ((ShortcutInfo) view.getTag()).iconTypeCustom);
		// Ends the activity's lifecycle before the test returns.
		controller.pause().stop().destroy();
	}

	/**
	 * A shortcut that another app made with a component and no action takes a new icon like any
	 * other; only the clean-memory shortcut refuses one.
	 */
	@Test
	public void replaceIconOpensForAShortcutWhoseIntentHasNoAction() throws InterruptedException {
		ActivityController<LauncherSceneActivity> controller = startLauncher();
		LauncherSceneActivity launcher = controller.get();
		WorkspaceScene workspace = (WorkspaceScene) launcher.getLayer(1);
		ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Main");
		// The activity is registered so the package manager can resolve the component that the
		// shortcut points to.
		shadowOf(launcher.getPackageManager()).addActivityIfNotPresent(notes);
		Intent data = new Intent();
		// The shortcut intent carries only a component, so its action stays null, as the check
		// after the lookup requires.
		data.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent().setComponent(notes));
		data.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Notes");
		// Request code 1 with EXTRA_SHORTCUT_INTENT and EXTRA_SHORTCUT_NAME hands the launcher the
		// shortcut as a result, the way a shortcut-creating app would.
		ReflectionHelpers.callInstanceMethod(launcher, "onActivityResult", ClassParameter.from(int.class, 1),
				ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, data));
		idle();
		GLViewGroup page = (GLViewGroup) workspace.getChildAt(workspace.getCurrentScreen());
		GLView view = null;
		// Keeps the last child whose tag targets the notes component; if none matches, view stays
		// null and the next line throws.
		for (int i = 0; i < page.getChildCount(); i++) {
			if (notes.equals(((ShortcutInfo) page.getChildAt(i).getTag()).intent.getComponent())) {
				view = page.getChildAt(i);
			}
		}
		assertNull(((ShortcutInfo) view.getTag()).intent.getAction());

		PopupMenuActions.handleMenuItemClick(launcher, view, R.string.menu_item_replace_icon, 1);
		idle();
		// A non-null icon replace view shows that the action was not refused for this shortcut.
		assertNotNull(launcher.getIconReplaceView());
		controller.pause().stop().destroy();
	}

	/** A tap while the icon grid slides to the next page stops it there, and the grid settles on a page. */
	@Test
	public void aTapDuringAPageSlideSettlesTheIconGridOnAPage() throws InterruptedException {
		ActivityController<LauncherSceneActivity> controller = startLauncher();
		LauncherSceneActivity launcher = controller.get();
		WorkspaceScene workspace = (WorkspaceScene) launcher.getLayer(1);
		GLView view = ((GLViewGroup) workspace.getChildAt(workspace.getCurrentScreen())).getChildAt(0);
		PopupMenuActions.handleMenuItemClick(launcher, view, R.string.menu_item_replace_icon, 1);
		idle();
		// The replace view's gridView is driven directly; its PageScroller reports positions in
		// pixels, and page 1 starts at one scroller width.
		AbsScrollGridView grid = launcher.getIconReplaceView().gridView;
		PageScroller scroller = grid.getScroller();
		int width = scroller.getWidth();

		// a slow swipe past the middle of the page lets the grid slide on to the next page
		float[] xs = { width - 20, width - 80, width / 4, 20 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < xs.length; i++) {
			grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, actions[i], xs[i], 200, 0));
		}
		// After 100 ms of looper time, computeScroll advances the scroller; a position that is not
		// a multiple of width means the grid is still between pages.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		grid.computeScroll();
		assertTrue(scroller.getScrollPosition() % width != 0);

		// a tap while it slides stops it; the grid then settles on the nearest page
		t = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at the middle of the page form the tap that stops the
		// slide.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width / 2, 200, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, width / 2, 200, 0));
		// A full second lets the settling finish; the grid must end exactly at position width, on
		// page 1, and not back on page 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		grid.computeScroll();
		assertEquals(width, scroller.getScrollPosition());
		assertEquals(1, scroller.getCurrentPage());
		controller.pause().stop().destroy();
	}
}
