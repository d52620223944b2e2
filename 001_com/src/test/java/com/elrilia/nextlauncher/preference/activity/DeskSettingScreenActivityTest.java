/*
 * Robolectric tests that flip the desk setting screens' check box rows and then read the stored
 * values back, through the settings manager and straight from the SETTING_SCREEN provider table.
 * Each test starts from whatever value is stored, flips it with one click and expects the
 * negation, so no test depends on the default. Rows are written off the main thread, so the
 * restart tests poll the provider with short sleeps while idling the main looper. Each restart
 * test destroys the launcher activity and builds a new one before loading the settings again.
 */
package com.elrilia.nextlauncher.preference.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;

import com.elrilia.data.provider.DataUris;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherSceneActivity;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.pref.base.scene.SettingScreenInfo;
import com.elrilia.nextlauncher.pref.settings.EffectPrefs;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemCheckBoxView;
import com.elrilia.nextlauncher.scene.preference.activity.DeskSettingSenceScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The screen settings show the stored loop setting and store a change the launcher reads. */
@RunWith(RobolectricTestRunner.class)
public class DeskSettingScreenActivityTest {

	@Test
	public void screenLoopIsShownAndSaved() {
		// setup() runs create, start and resume, so the row has been bound to the stored value
		// before it is read.
		ActivityController<DeskSettingScreenActivity> controller =
				Robolectric.buildActivity(DeskSettingScreenActivity.class).setup();
		DeskSettingScreenActivity activity = controller.get();
		DeskSettingItemCheckBoxView loop =
				(DeskSettingItemCheckBoxView) activity.findViewById(R.id.setting_screen_loop);
		// The expected state comes from the settings rather than a literal, so the test holds for
		// either starting value.
		boolean stored = LauncherApplication.getSettingsManager().getEffectPrefs().isScreenLoop();
		assertEquals(stored, loop.isChecked());

		loop.performClick();
		// The check comes after pause, so the test covers the change having reached the scroll
		// settings by the time the screen leaves the foreground.
		controller.pause();
		// as the launcher's wallpaper scene reads it
		assertEquals(!stored, LauncherApplication.getSettingsManager().getScrollPrefs().isCycleScroll());
	}

	/**
	 * Reads one row's value column from SETTING_SCREEN by key and closes the cursor before
	 * returning. With no matching row it returns null, so a poll comparing against "1" keeps
	 * waiting instead of failing on a missing row.
	 */
	private static String stored(String key) {
		Cursor c = LauncherApplication.getContext().getContentResolver().query(DataUris.SETTING_SCREEN,
				new String[] { "value" }, "key=?", new String[] { key }, null);
		String value = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return value;
	}

	/** Screen loop, dock loop and hide dock, switched from the launcher's settings, are read back so after a restart. */
	@Test
	public void onOffSettingsAreReadBackAfterARestart() throws InterruptedException {
		// The launcher stays alive while both settings screens run and is destroyed only after the
		// rows are checked; it is then built again so the settings are loaded afresh.
		ActivityController<LauncherSceneActivity> launcher = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		EffectPrefs before = LauncherApplication.getSettingsManager().getEffectPrefs();
		// One click flips each value, so the expected values are the negations of the ones loaded
		// before any click.
		boolean loop = !before.isScreenLoop();
		boolean dockLoop = !before.isDockLoop();
		ActivityController<DeskSettingScreenActivity> screen = Robolectric.buildActivity(DeskSettingScreenActivity.class).setup();
		((DeskSettingItemCheckBoxView) screen.get().findViewById(R.id.setting_screen_loop)).performClick();
		screen.pause().stop().destroy();
		// The hide-dock click raises a confirmation dialog, and only its positive button completes
		// the change; the final assertion expects hide dock true whatever it was before.
		ActivityController<DeskSettingDockActivity> dock = Robolectric.buildActivity(DeskSettingDockActivity.class).setup();
		((DeskSettingItemCheckBoxView) dock.get().findViewById(R.id.setting_dock_loop)).performClick();
		((DeskSettingItemCheckBoxView) dock.get().findViewById(R.id.setting_dock_hide)).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		dock.pause().stop().destroy();
		// the rows are written on a worker thread
		for (int i = 0; i < 100 && !"1".equals(stored("ishidedock")); i++) {
			// The poll waits on the hide-dock row only, the last change made, at most 100 rounds
			// of 20 ms. The other two rows are then asserted without waiting.
			Thread.sleep(20);
			// Idling runs the main-looper tasks posted during the sleep, so callbacks from the
			// writing thread can finish.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// stored as the reader reads them, 1 or 0
		assertEquals(loop ? "1" : "0", stored("isloop"));
		assertEquals(dockLoop ? "1" : "0", stored("dock_is_loop"));
		launcher.pause().stop().destroy();

		launcher = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		EffectPrefs read = LauncherApplication.getSettingsManager().loadDesktopPrefs();
		// Joining the three values into one string makes a failure show all three at once.
		assertEquals("[" + loop + ", " + dockLoop + ", true]", "[" + read.isScreenLoop() + ", " + read.isDockLoop() + ", " + read.isDockHidden() + "]");
		launcher.pause().stop().destroy();
	}

	/** The wallpaper scroll delay, switched in the scene screen settings, is read back so after a restart. */
	@Test
	public void wallpaperScrollDelayIsReadBackAfterARestart() throws InterruptedException {
		ActivityController<LauncherSceneActivity> launcher = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		// The expected value is the negation of the current one, since the single click below
		// flips it.
		boolean delay = !LauncherApplication.getSettingsManager().getSceneConfig().isWallpaperDynamicEffect();
		ActivityController<DeskSettingSenceScreenActivity> screen =
				Robolectric.buildActivity(DeskSettingSenceScreenActivity.class).setup();
		((DeskSettingItemCheckBoxView) screen.get().findViewById(R.id.setting_wallpaper_scroll_delay)).performClick();
		screen.pause().stop().destroy();
		// the row is written on a worker thread
		String want = delay ? "1" : "0";
		// Polls at most 100 × 20 ms for the row to hold the expected "1" or "0"; the assertion
		// after the loop still fails if it never does.
		for (int i = 0; i < 100 && !want.equals(stored("wallpaper_dynamic_effect")); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(want, stored("wallpaper_dynamic_effect"));
		launcher.pause().stop().destroy();

		launcher = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		// The loaded desktop settings are cast to SettingScreenInfo because the wallpaper flag is
		// read through that type.
		SettingScreenInfo read = (SettingScreenInfo) LauncherApplication.getSettingsManager().loadDesktopPrefs();
		assertEquals(delay, read.isWallpaperDynamicEffect());
		launcher.pause().stop().destroy();
	}
}
