/*
 * Opens the launcher's settings screens under Robolectric and drives their views, dialogs and
 * callbacks, then checks what they store. Most tests set up a LauncherSceneActivity first and
 * destroy it last, and build each screen with ActivityController.setup(). Values are read back
 * through PrefManager, the settings content provider or a reopened screen. Rows are written on
 * worker threads, so the tests poll with short sleeps, usually also idling the main looper, and
 * stop after a fixed number of rounds. restart() drops the cached PrefManager and the provider's
 * helper, so the next read comes from the database file as it would after a process restart. Tests
 * share that database and those singletons, so each one sets the values it depends on before
 * opening a screen.
 */
package com.elrilia.nextlauncher.preference.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrilia.data.provider.DataUris;
import com.elrilia.data.settings.AppSettingColumns;
import com.elrilia.data.settings.DismissClickListener;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherSceneActivity;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.pref.AdvancedSettingActivity;
import com.elrilia.nextlauncher.pref.PrefManager;
import com.elrilia.nextlauncher.pref.settings.PerformanceState;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemBaseView;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemCheckBoxView;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemListView;
import com.elrilia.nextlauncher.scene.framework.SceneLauncherProvider;
import com.elrilia.nextlauncher.scene.preference.activity.DeskSettingSceneAdvancedActivity;
import com.elrilia.nextlauncher.scene.preference.activity.DeskSettingSceneAppdrawerActivity;
import com.elrilia.nextlauncher.scene.preference.activity.DeskSettingSceneIconActivity;
import com.elrilia.nextlauncher.scene.preference.activity.DeskSettingSceneIconEffectActivity;
import com.elrilia.nextlauncher.scene.preference.activity.DeskSettingSceneMainActivity;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;
import com.elrilia.nextlauncher.workspace.LayoutMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/** Every settings, gesture and password activity of the manifest opens with its layout. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivitiesTest {
	/**
	 * Suffixes to the application's package name; a manifest activity is tested when its class
	 * name starts with the package name followed by any one of them.
	 */
	private static final String[] PACKAGES = { ".pref.", ".preference.", ".scene.preference.", ".diygesture.",
			".password." };

	@Test
	public void everySettingsActivityOpensWithItsLayout() throws Exception {
		// The launcher is set up before any screen and stays running across the whole loop; it is
		// destroyed only after the loop ends.
		ActivityController<LauncherSceneActivity> launcher = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		Context context = RuntimeEnvironment.getApplication();
		// GET_ACTIVITIES fills the activities array with the manifest's entries for this package.
		ActivityInfo[] activities = context.getPackageManager().getPackageInfo(context.getPackageName(),
				PackageManager.GET_ACTIVITIES).activities;
		List<String> failed = new ArrayList<String>();
		int opened = 0;
		for (ActivityInfo info : activities) {
			boolean ours = false;
			for (String pkg : PACKAGES) {
				// The |= keeps the flag set once any prefix matches, so a name matching several
				// prefixes counts once.
				ours |= info.name.startsWith(context.getPackageName() + pkg);
			}
			if (!ours) {
				continue;
			}
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
				// setup() runs the screen's lifecycle up to resumed, so a crash anywhere in
				// creation, start or resume lands in the catch below.
				ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls).setup();
				Activity activity = controller.get();
				ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
				// A content frame with no children means the screen never set a layout.
				if (content.getChildCount() == 0) {
					failed.add(info.name + ": no layout");
				}
				// with no gesture stored yet the recogniser hands over to the add screen
				if (activity.isFinishing() && !info.name.endsWith("DiyGestureRecogniser")) {
					// Any other screen that finishes while opening counts as a failure; only names
					// ending in DiyGestureRecogniser are let through.
					failed.add(info.name + ": finishes");
				}
				controller.pause().stop().destroy();
				opened++;
			} catch (Throwable e) {
				StackTraceElement[] st = e.getStackTrace();
				failed.add(info.name + ": " + e + (st.length > 0 ? " at " + st[0] : ""));
			}
		}
		launcher.pause().stop().destroy();
		// All failures are reported at once in the assertion message.
		assertEquals(failed.toString(), 0, failed.size());
		// Guards against the package filter matching too few screens; with no screens opened the
		// failed list would be empty and the check above would pass without testing anything.
		assertTrue(opened > 40);
	}

	/**
	 * The advanced preference screen stores a switched high-quality drawing and leaves prevent-force-close alone;
	 * after a restart both are read back so.
	 */
	@Test
	public void advancedSettingStoresHighQualityDrawing() throws InterruptedException {
		ActivityController<LauncherSceneActivity> launcher = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		ActivityController<AdvancedSettingActivity> controller =
				Robolectric.buildActivity(AdvancedSettingActivity.class).setup();
		AdvancedSettingActivity activity = controller.get();
		// The in-memory entity preferences; the starting values are recorded so that the test
		// holds whichever way they start.
		PerformanceState state = PrefManager.getInstance(activity.getApplicationContext()).getEntityPrefs();
		boolean quality = state.isHighQualityDrawing();
		boolean preventForceClose = state.isPreventForceClose();
		@SuppressWarnings("deprecation")
		CheckBoxPreference pref = (CheckBoxPreference) activity.findPreference(
				activity.getString(R.string.key_high_quality_drawing));
		assertEquals(quality, pref.isChecked());

		// what a click on the box hands to the screen
		assertTrue(pref.getOnPreferenceChangeListener().onPreferenceChange(pref, Boolean.valueOf(!quality)));
		// The in-memory state has flipped high-quality drawing and left prevent-force-close as it
		// was.
		assertEquals("[" + !quality + ", " + preventForceClose + "]",
				"[" + state.isHighQualityDrawing() + ", " + state.isPreventForceClose() + "]");
		controller.pause().stop().destroy();
		// the row is written on a worker thread
		for (int i = 0; i < 100 && PrefManager.getInstance(activity).loadEntityPrefs().isHighQualityDrawing() == quality; i++) {
			// loadEntityPrefs reads from storage, so the loop waits at most about two seconds, 100
			// rounds of 20 ms, for the written row to show the flipped value.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		launcher.pause().stop().destroy();

		// a restart: a new PrefManager with nothing cached reads the stored row back
		restart();
		launcher = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		controller = Robolectric.buildActivity(AdvancedSettingActivity.class).setup();
		// Read after restart(), so these values come from the stored row and not from the old
		// cache.
		PerformanceState read = PrefManager.getInstance(controller.get().getApplicationContext()).getEntityPrefs();
		assertEquals("[" + !quality + ", " + preventForceClose + "]",
				"[" + read.isHighQualityDrawing() + ", " + read.isPreventForceClose() + "]");
		@SuppressWarnings("deprecation")
		CheckBoxPreference readPref = (CheckBoxPreference) controller.get().findPreference(
				controller.get().getString(R.string.key_high_quality_drawing));
		// The reopened screen's box shows the stored value.
		assertEquals(!quality, readPref.isChecked());
		controller.pause().stop().destroy();
		launcher.pause().stop().destroy();
	}

	/**
	 * Opens the scene advanced screen, reads its smart indicator box, and closes the screen again,
	 * so that each call sees the state stored at that moment.
	 */
	private static boolean smartIndicatorShown() {
		ActivityController<DeskSettingSceneAdvancedActivity> screen =
				Robolectric.buildActivity(DeskSettingSceneAdvancedActivity.class).setup();
		boolean checked = ((DeskSettingItemCheckBoxView) screen.get().findViewById(R.id.setting_smart_indicator)).isChecked();
		screen.pause().stop().destroy();
		return checked;
	}

	/**
	 * Nulling the provider's helper and PrefManager's instance and both caches makes the next
	 * access build new ones, which read the database file as after a process restart; a replaced
	 * file is opened as it is now.
	 */
	private static void restart() {
		ReflectionHelpers.setField(SceneLauncherProvider.getInstance(), "helper", null);
		ReflectionHelpers.setStaticField(PrefManager.class, "instance", null);
		ReflectionHelpers.setStaticField(PrefManager.class, "cachedOptions", null);
		ReflectionHelpers.setStaticField(PrefManager.class, "cachedEntityPrefs", null);
	}

	/**
	 * A version 6 scene database (wide settings tables) is upgraded at the start: its smart indicator, off, shows so
	 * in the scene advanced settings, and its indicator style is read; a style set then, and the smart indicator
	 * switched on in that screen, are read back after a restart.
	 */
	@Test
	public void upgradedIndividualSettingsAreShownAndKept() throws InterruptedException {
		ActivityController<LauncherSceneActivity> launcher = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		// The launcher runs once before the database file is deleted and replaced by hand.
		launcher.pause().stop().destroy();
		Context app = RuntimeEnvironment.getApplication();
		app.deleteDatabase("launcher_scene.db");
		// Recreates every table with its older column set, with the settings tables in their wide
		// one-column-per-setting form; two of them take their column lists from
		// DismissClickListener.columns and AppSettingColumns.columns.
		SQLiteDatabase old = app.openOrCreateDatabase("launcher_scene.db", 0, null);
		old.execSQL("create table screen (screenId integer, idx integer, isFullPanel integer)");
		old.execSQL("create table workspace (id integer, screenId integer, refId integer, itemType integer, cellX integer, cellY integer, spanX integer, spanY integer, widgetId integer, intent text, uri text, title text, icon blob, iconType integer, iconPackage text, iconPath text, left integer, top integer, drawIndex integer, angle real, width integer, height integer, screenOrientation integer, iconTypeCustom integer, iconPackageCustom text, iconPathCustom text, iconBitmapCustom2 blob, iconBitmapCustom blob)");
		old.execSQL("create table appdrawer (id integer, itemType integer, idx integer, isExist integer, intent text, title text, installDateTime integer, launchercount integer)");
		old.execSQL("create table dock (id integer, idx integer, folderId integer, refId integer, itemType integer, intent text, uri text, gestureIntent text, title text, iconType integer, iconPackage text, iconPath text, themePackage text, icon blob, screenId integer, iconTypeCustom integer, iconPackageCustom text, iconPathCustom text, iconBitmapCustom blob, iconBitmapCustom2 blob, gestureAction integer)");
		old.execSQL("create table folder (id integer, folderId integer, intent text, idx integer, itemType integer, title text, iconType integer, iconPackage text, iconPath text, fromAppDrawer integer, installDateTime integer, isExist integer, icon blob, iconTypeCustom integer, iconPackageCustom text, iconPathCustom text, iconBitmapCustom blob, iconBitmapCustom2 blob, existDateTime integer)");
		old.execSQL("create table applock(intent text)");
		old.execSQL("create table apphide(intent text)");
		old.execSQL("create table recentapp(intent text, launchCount integer, launchTime integer)");
		old.execSQL("create table gowidget(widgetId numeric, type numeric, layout text, package text, entry text, config text, theme text, themeId numeric, is3d numeric, prototype numeric, widgetType numeric)");
		old.execSQL("create table SettingScreen(" + TextUtils.join(", ", DismissClickListener.columns) + ")");
		old.execSQL("create table SettingAdvanced(ispemanentmemory integer, highqualitydrawing integer, screenlocked integer, auto_clear_memory integer, high_performance integer, preventforceclose integer, high_quality_icon integer)");
		old.execSQL("create table SettingApp(" + TextUtils.join(", ", AppSettingColumns.columns) + ")");
		old.execSQL("create table SettingGesture(gestureid integer, gesturename text, gestureaction integer, action text, intent text, goshortcutitem integer)");
		old.execSQL("create table SettingIndividualTable(wallpaper_cutmodel integer, desktop_wallpaper integer, background_visiable integer, blurbackground integer, appdrawer_background integer, appdrawer_background_path text, appdrawer_background_resid integer, appname_color numeric, custom_titlecolor numeric, appname_fontsize integer, indicator_style integer, appcover integer, icon_model_type integer, icon_degree integer, icon_size integer, icon_text_string text, icon_cover text, icon_base text, smartindicator integer, smartindicatorlocation integer)");
		// One row of advanced settings, so that the upgrade has values to carry over.
		old.execSQL("insert into SettingAdvanced values (1, 0, 0, 1, 0, 0, 1)");
		// indicator style 1, smart indicator off
		old.execSQL("insert into SettingIndividualTable values (0, 1, 1, 0, 0, '', 0, -1, 0, 12, 1, 0, 0, 0, -1, 'normal', null, null, 0, 1)");
		old.execSQL("create table preview_color (screenIndex integer, color integer)");
		old.execSQL("create table preview_effector (owner integer, kind integer)");
		old.execSQL("create table search_history(intent text)");
		old.execSQL("create table folder_sort_type(folder_id integer, sort_type integer)");
		old.execSQL("create table resolution (height integer, width integer, app_max_row integer, app_max_col integer, app_min_row integer, app_min_col integer, app_current_row integer, app_current_col integer)");
		old.execSQL("CREATE TABLE icon_bitmap_cache (key TEXT, version_code INTEGER, bitmap BLOB)");
		old.execSQL("CREATE TABLE icon_bitmap_cache_info (theme TEXT, mix_icon TEXT)");
		// The version stamp, together with restart() below, makes the next open of the file go
		// through the helper's upgrade from version 6.
		old.setVersion(6);
		old.close();

		// a restart on the old file upgrades it
		restart();
		// The first read after the restart opens and upgrades the old file; the smart indicator
		// stored as off shows unchecked.
		assertEquals(false, smartIndicatorShown());
		// The indicator style stored in the wide row, 1, survives the upgrade.
		assertEquals(1, PrefManager.getInstance(app).getOptions().getIndicatorStyle());
		PrefManager.getInstance(app).getOptions().setIndicatorStyle(3, true);
		// the row is written on a worker thread
		for (int i = 0; i < 50; i++) {
			// No condition ends this wait; it always runs its 50 rounds, about one second, for the
			// style to be written.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}

		restart();
		// After a second restart the new style, 3, is read from storage, while the smart indicator
		// stays off.
		assertEquals(3, PrefManager.getInstance(app).getOptions().getIndicatorStyle());
		assertEquals(false, smartIndicatorShown());

		// the smart indicator switched on in the screen is on after a restart of the launcher and the screen
		ActivityController<DeskSettingSceneAdvancedActivity> screen =
				Robolectric.buildActivity(DeskSettingSceneAdvancedActivity.class).setup();
		// A click on the box switches the smart indicator on, which the in-memory options show at
		// once.
		screen.get().findViewById(R.id.setting_smart_indicator).performClick();
		assertEquals(true, PrefManager.getInstance(app).getOptions().isSmartIndicator());
		screen.pause().stop().destroy();
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The stored row must now give the smart indicator as on, both to a launcher started after
		// the restart and to the screen opened after it.
		restart();
		launcher = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		assertEquals(true, smartIndicatorShown());
		assertEquals(3, PrefManager.getInstance(app).getOptions().getIndicatorStyle());
		launcher.pause().stop().destroy();
	}

	/**
	 * In the 3D mode, a performance mode picked and confirmed in the performance screen is saved and the screen
	 * closes (the scene settings hand the sync an update with no values).
	 */
	@Test
	public void scenePerformanceModeSwitchSavesAndCloses() throws InterruptedException {
		ActivityController<LauncherSceneActivity> launcher = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		ActivityController<DeskSettingPerformanceActivity> controller =
				Robolectric.buildActivity(DeskSettingPerformanceActivity.class).setup();
		DeskSettingPerformanceActivity activity = controller.get();
		// Picks the other of the modes 0 and 1, so that the change always differs from the current
		// value.
		int mode = activity.performanceModeValue == 0 ? 1 : 0;
		activity.handleSettingChange((DeskSettingItemBaseView) activity.findViewById(R.id.performance_mode),
				String.valueOf(mode));
		// the switch asks for a restart first
		View ok = ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "positiveButton");
		// The dialog's positive button is read from a private field by reflection and clicked,
		// which confirms the restart the switch asks for.
		ok.performClick();
		// Waits up to about two seconds for the screen to finish after the confirmation.
		for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(true, activity.isFinishing());
		// The result code that the screen sets for the caller when it closes.
		assertEquals(102, shadowOf(activity).getResultCode());
		controller.pause().stop().destroy();
		launcher.pause().stop().destroy();
	}

	/**
	 * Random switched off in the scene icon effect screen leaves the screen open for a pick; the effect picked then
	 * is read back after a restart.
	 */
	@Test
	public void sceneIconEffectRandomSwitchedOffKeepsThePick() throws InterruptedException {
		ActivityController<LauncherSceneActivity> launcher = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		// The icon effect is stored before the screen opens, and the random box's starting state
		// comes from it; here it must start checked.
		LauncherApplication.getSettingsManager().getScreenSettings().setIconEffect(-101, true);
		ActivityController<DeskSettingSceneIconEffectActivity> controller =
				Robolectric.buildActivity(DeskSettingSceneIconEffectActivity.class).setup();
		DeskSettingSceneIconEffectActivity activity = controller.get();
		DeskSettingItemCheckBoxView random = (DeskSettingItemCheckBoxView) activity.findViewById(R.id.random_effect);
		assertTrue(random.isChecked());
		random.performClick();
		// Switching random off leaves the screen open so that an effect can be picked.
		assertFalse(activity.isFinishing());
		// The effect value at position 0 of the effect list, which the click below picks.
		int picked = Integer.parseInt(activity.getResources().getStringArray(R.array.icon_3deffect_type_value)[0]);
		activity.onItemClick(null, null, 0, 0);
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		// the row is written on a worker thread
		for (int i = 0; i < 100 && LauncherApplication.getSettingsManager().loadDesktopPrefs().getIconEffectType() != picked; i++) {
			// Polls storage until the picked effect type is written, at most about two seconds.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		launcher.pause().stop().destroy();

		// A new launcher without restart(); loadDesktopPrefs still reads the stored row.
		launcher = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		assertEquals(picked, LauncherApplication.getSettingsManager().loadDesktopPrefs().getIconEffectType());
		launcher.pause().stop().destroy();
	}

	/**
	 * Six columns picked in the scene icon screen's layout dialog stay stored (the launcher's relayout on the change
	 * keeps them); after a restart the workspace has six columns and the dialog opens on six.
	 */
	@Test
	public void sceneIconLayoutColumnsAreKeptAfterARestart() throws InterruptedException {
		ActivityController<LauncherSceneActivity> launcher = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		ActivityController<DeskSettingSceneMainActivity> main = Robolectric.buildActivity(DeskSettingSceneMainActivity.class).setup();
		main.get().findViewById(R.id.setting_icon).performClick();
		// The icon screen is built with the intent that the main screen's click started.
		ActivityController<DeskSettingSceneIconActivity> icon = Robolectric.buildActivity(DeskSettingSceneIconActivity.class,
				shadowOf(main.get()).getNextStartedActivity()).setup();
		// the custom layout (3) picked in the list opens the column dialog
		((DeskSettingItemListView) icon.get().findViewById(R.id.setting_screen_row_column_portrait)).accept("3");
		SeekBar bar = (SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.mRowBar);
		// The start and stop tracking calls wrap the progress change as a user's drag would, so
		// the screen sees a finished drag.
		icon.get().onStartTrackingTouch(bar);
		// A progress of 30 on this bar gives the six columns that the loop below waits for.
		bar.setProgress(30);
		icon.get().onStopTrackingTouch(bar);
		ShadowDialog.getLatestDialog().findViewById(R.id.desk_setting_dialog_singleormulti_ok_btn).performClick();
		icon.pause().stop().destroy();
		main.pause().stop().destroy();
		// the rows are written on a worker thread
		for (int i = 0; i < 100 && PrefManager.getInstance(launcher.get()).loadDesktopPrefs().getColNum(false) != 6; i++) {
			// Polls the stored desktop prefs until six columns are written, at most about two
			// seconds.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		launcher.pause().stop().destroy();

		restart();
		// LayoutMetrics' cached instance is dropped as well, so the workspace's metrics are worked
		// out again from the stored grid.
		ReflectionHelpers.setStaticField(LayoutMetrics.class, "sInstance", null);
		launcher = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		// Both the six columns and the custom layout (3) picked in the list come back from
		// storage.
		assertEquals("[6, 3]", "[" + PrefManager.getInstance(launcher.get()).getDesktopPrefs().getColNum(false) + ", "
				+ PrefManager.getInstance(launcher.get()).getDesktopPrefs().getGridMode(false) + "]");
		// the scene workspace lays its cells out on the stored grid
		assertEquals(6, ((WorkspaceScene) launcher.get().getLayer(1)).getLayoutMetrics().savedColumns);
		// Reopened without an intent; picking the custom layout again must show the stored six in
		// the dialog.
		icon = Robolectric.buildActivity(DeskSettingSceneIconActivity.class).setup();
		((DeskSettingItemListView) icon.get().findViewById(R.id.setting_screen_row_column_portrait)).accept("3");
		assertEquals("6", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.rowActualValue)).getText().toString());
		icon.pause().stop().destroy();
		launcher.pause().stop().destroy();
	}

	/** The scene drawer's custom grid set to three rows and one column above the base opens again on them. */
	@Test
	public void sceneDrawerGridSizeOpensOnTheStoredRowsAndColumns() {
		ActivityController<LauncherSceneActivity> launcher = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		ActivityController<DeskSettingSceneAppdrawerActivity> drawer = Robolectric.buildActivity(DeskSettingSceneAppdrawerActivity.class).setup();
		((DeskSettingItemListView) drawer.get().findViewById(R.id.key_pref_appfun_grid_size_title)).accept("3");
		((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.mRowBar)).setProgress(30);
		((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.mColumnBar)).setProgress(10);
		// The row bar at 30 and the column bar at 10 are confirmed together with OK.
		ShadowDialog.getLatestDialog().findViewById(R.id.desk_setting_dialog_singleormulti_ok_btn).performClick();
		drawer.pause().stop().destroy();
		// A fresh screen, with the launcher still running and no restart(), has to open its dialog
		// on both stored values.
		drawer = Robolectric.buildActivity(DeskSettingSceneAppdrawerActivity.class).setup();
		((DeskSettingItemListView) drawer.get().findViewById(R.id.key_pref_appfun_grid_size_title)).accept("3");
		assertEquals("[30, 10]", "[" + ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.mRowBar)).getProgress() + ", "
				+ ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.mColumnBar)).getProgress() + "]");
		drawer.pause().stop().destroy();
		launcher.pause().stop().destroy();
	}

	/** The default layout picked in the scene icon screen stores its landscape offset apart from a stored portrait one. */
	@Test
	public void sceneIconDefaultLayoutKeepsTheStoredPortraitOffset() throws InterruptedException {
		ActivityController<LauncherSceneActivity> launcher = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		// Stores a portrait offset of 2 before the icon screen opens; the loop below waits until
		// the screen table holds it under the key "style".
		LauncherApplication.getSettingsManager().getDesktopPrefs().setCellOffset(2, true, true);
		// the rows are written on worker threads
		for (int i = 0; i < 100 && !"2".equals(storedScreenValue("style")); i++) {
			// These waits only sleep and do not idle the main looper; each stops on its stored row
			// or after about two seconds.
			Thread.sleep(20);
		}
		ActivityController<DeskSettingSceneIconActivity> icon = Robolectric.buildActivity(DeskSettingSceneIconActivity.class).setup();
		((DeskSettingItemListView) icon.get().findViewById(R.id.setting_screen_row_column_portrait)).accept("0");
		icon.pause().stop().destroy();
		// Picking the default layout (0) writes a landscape value; the loop waits until that key
		// exists.
		for (int i = 0; i < 100 && storedScreenValue("style_landspace") == null; i++) {
			Thread.sleep(20);
		}
		// The portrait value stays 2 while the landscape one is stored as -1 under its own key.
		assertEquals("[2, -1]", "[" + storedScreenValue("style") + ", " + storedScreenValue("style_landspace") + "]");
		launcher.pause().stop().destroy();
	}

	/**
	 * Reads one value from the screen settings table by key: the string in column 1 of the first
	 * matching row, or null when no row has the key. The cursor is closed in every case.
	 */
	private static String storedScreenValue(String key) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DataUris.SETTING_SCREEN, null, "key = ?",
				new String[] { key }, null);
		try {
			return c.moveToFirst() ? c.getString(1) : null;
		} finally {
			c.close();
		}
	}

	/** Effects picked in the icon effect screen's custom random mode and confirmed are checked when it reopens. */
	@Test
	public void iconEffectCustomRandomPicksAreKept() {
		ActivityController<LauncherSceneActivity> launcher = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		// The effect stored before the screen opens selects its custom random mode for this
		// screen.
		LauncherApplication.getSettingsManager().getDesktopPrefs().setIconEffect(-200, false);
		ActivityController<EffectPreviewIconActivity> controller = Robolectric.buildActivity(EffectPreviewIconActivity.class).setup();
		// Clearing the selection first makes the two clicks below the whole pick, whatever was
		// stored before.
		controller.get().selectedMap.clear();
		controller.get().onItemClick(null, null, 1, 1);
		controller.get().onItemClick(null, null, 3, 3);
		controller.get().findViewById(R.id.desk_setting_dialog_singleormulti_ok_btn).performClick();
		assertTrue(controller.get().isFinishing());
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(EffectPreviewIconActivity.class).setup();
		// Sorting the reopened screen's keys in a TreeSet fixes their order, so the two picked
		// positions compare as "[1, 3]".
		assertEquals("[1, 3]", new TreeSet<Object>(controller.get().selectedMap.keySet()).toString());
		controller.pause().stop().destroy();
		launcher.pause().stop().destroy();
	}

	/** Effects picked in the icon menu effect screen's custom random mode and confirmed are checked when it reopens. */
	@Test
	public void iconMenuEffectCustomRandomPicksAreKept() {
		ActivityController<LauncherSceneActivity> launcher = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		// As in the icon effect test above, with the icon menu effect's custom random setting.
		LauncherApplication.getSettingsManager().getDesktopPrefs().setIconMenuEffect(-2, false);
		ActivityController<EffectPreviewIconMenuActivity> controller = Robolectric.buildActivity(EffectPreviewIconMenuActivity.class).setup();
		controller.get().selectedMap.clear();
		controller.get().onItemClick(null, null, 1, 1);
		controller.get().onItemClick(null, null, 3, 3);
		controller.get().findViewById(R.id.desk_setting_dialog_singleormulti_ok_btn).performClick();
		assertTrue(controller.get().isFinishing());
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(EffectPreviewIconMenuActivity.class).setup();
		assertEquals("[1, 3]", new TreeSet<Object>(controller.get().selectedMap.keySet()).toString());
		controller.pause().stop().destroy();
		launcher.pause().stop().destroy();
	}

	/** Effects picked in the app drawer effect screen's custom random mode and confirmed are checked when it reopens. */
	@Test
	public void appDrawerEffectCustomRandomPicksAreKept() {
		ActivityController<LauncherSceneActivity> launcher = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		// As above, with the app drawer's icon effect stored in the folder prefs.
		LauncherApplication.getSettingsManager().getFolderPrefs().setAppIconEffect(-2, false);
		ActivityController<EffectPreviewAppdrawerActivity> controller = Robolectric.buildActivity(EffectPreviewAppdrawerActivity.class).setup();
		controller.get().selectedMap.clear();
		controller.get().onItemClick(null, null, 1, 1);
		controller.get().onItemClick(null, null, 3, 3);
		controller.get().findViewById(R.id.desk_setting_dialog_singleormulti_ok_btn).performClick();
		assertTrue(controller.get().isFinishing());
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(EffectPreviewAppdrawerActivity.class).setup();
		assertEquals("[1, 3]", new TreeSet<Object>(controller.get().selectedMap.keySet()).toString());
		controller.pause().stop().destroy();
		launcher.pause().stop().destroy();
	}

	/**
	 * OK in the scene icon effect screen's custom random mode keeps the picked set and the icon effect's custom mode,
	 * and leaves the icon menu effect alone.
	 */
	@Test
	public void sceneIconEffectCustomRandomPicksAreKept() {
		ActivityController<LauncherSceneActivity> launcher = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		PrefManager prefs = LauncherApplication.getSettingsManager();
		// Custom random for the icon effect and 0 for the icon menu effect, so that the check
		// below can see whether the icon menu effect is left unchanged.
		prefs.getScreenSettings().setIconEffect(-200, false);
		prefs.getScreenSettings().setIconMenuEffect(0, false);
		ActivityController<DeskSettingSceneIconEffectActivity> controller =
				Robolectric.buildActivity(DeskSettingSceneIconEffectActivity.class).setup();
		// No selection is cleared here; positions 0 and 2 are clicked on the screen as it opens.
		controller.get().onItemClick(null, null, 0, 0);
		controller.get().onItemClick(null, null, 2, 2);
		controller.get().findViewById(R.id.desk_setting_dialog_singleormulti_ok_btn).performClick();
		assertTrue(controller.get().isFinishing());
		TreeSet<Integer> picked = new TreeSet<Integer>();
		// The stored random set is copied into a TreeSet so it prints sorted, whatever order it is
		// stored in.
		for (int effect : prefs.getScreenSettings().getRandomIconEffects()) {
			picked.add(effect);
		}
		// positions 0 and 2 hold the effects 0 and 2
		assertEquals("[-200, 0, [0, 2]]",
				"[" + prefs.getScreenSettings().getIconEffectType() + ", " + prefs.getScreenSettings().getIconMenuEffect() + ", " + picked + "]");
		// The picked set is read from the in-memory screen settings right after OK, without
		// waiting for any write.
		controller.pause().stop().destroy();
		launcher.pause().stop().destroy();
	}

	/**
	 * A settings item with disabled tips (the icon screen's grid lists) shows its own summary again when enabled:
	 * enabled without having been disabled, after being disabled twice, and after tips set while disabled.
	 */
	@Test
	public void settingItemGetsItsSummaryBackAfterTheDisabledTips() {
		List<String> summaries = new ArrayList<String>();
		DeskSettingItemBaseView item = new DeskSettingItemBaseView(RuntimeEnvironment.getApplication());
		// The summary that must come back; the tips set below are text the item may show while it
		// is disabled.
		item.setSummary("4\u00d74");
		item.setDisabledTips(R.string.screen_screengrid_enable_tips);
		item.setEnabled(true);
		summaries.add(item.getSummary().toString());
		item.setEnabled(false);
		// Disabled twice in a row before it is enabled again, the second of the three cases.
		item.setEnabled(false);
		item.setEnabled(true);
		summaries.add(item.getSummary().toString());
		item = new DeskSettingItemBaseView(RuntimeEnvironment.getApplication());
		item.setSummary("4\u00d74");
		item.setEnabled(false);
		// The third case: tips set while the item is already disabled.
		item.setDisabledTips(R.string.screen_screengrid_enable_tips);
		item.setEnabled(true);
		summaries.add(item.getSummary().toString());
		// All three cases must end showing the original summary.
		assertEquals("[4\u00d74, 4\u00d74, 4\u00d74]", summaries.toString());
	}

	/** The scene settings, already open, take a new intent's memory prompt to the performance screen. */
	@Test
	public void sceneSettingsTakeANewIntentToThePerformanceScreen() {
		ActivityController<LauncherSceneActivity> launcher = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		ActivityController<DeskSettingSceneMainActivity> main = Robolectric.buildActivity(DeskSettingSceneMainActivity.class).setup();
		// Clears what the screen's own start queued, so the check below sees only what the new
		// intent starts.
		shadowOf(main.get()).clearNextStartedActivities();
		// newIntent hands the intent to the running screen, as it would arrive while the screen is
		// already open.
		main.newIntent(new Intent(main.get(), DeskSettingSceneMainActivity.class)
				.putExtra("NOTIFICATION_ENABLE_MEMORY_PEMANENT", true));
		Intent started = shadowOf(main.get()).getNextStartedActivity();
		// A null start gives null here, so the assertion fails with a message instead of throwing.
		assertEquals(DeskSettingPerformanceActivity.class.getName(), started == null ? null : started.getComponent().getClassName());
		main.pause().stop().destroy();
		launcher.pause().stop().destroy();
	}

	/** The download button of a language whose pack is not installed opens the pack's store page. */
	@Test
	public void languagePackDownloadOpensItsStorePage() {
		ActivityController<LauncherSceneActivity> launcher = Robolectric.buildActivity(LauncherSceneActivity.class).setup();
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		// Installs a package under that name, so that the screen has a store to send the download
		// to.
		shadowOf(launcher.get().getPackageManager()).installPackage(store);
		ActivityController<DeskSettingSceneAdvancedActivity> screen =
				Robolectric.buildActivity(DeskSettingSceneAdvancedActivity.class).setup();
		screen.get().findViewById(R.id.setting_language).performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.single_choice_radio_group);
		// row 2 is German, whose pack is not installed
		View row = list.getAdapter().getView(2, null, list);
		shadowOf(screen.get()).clearNextStartedActivities();
		// The row is taken from the adapter without being attached to the list, and its download
		// button is clicked on it directly.
		row.findViewById(R.id.desk_setting_dialog_item_downloadbtn).performClick();
		Intent started = shadowOf(screen.get()).getNextStartedActivity();
		// The started intent's data points at the store page of the pack whose package name ends
		// in the language code.
		assertEquals("market://details?id=com.elrilia.nextlauncher.langpack.de",
				started == null ? null : String.valueOf(started.getData()));
		screen.pause().stop().destroy();
		launcher.pause().stop().destroy();
	}
}
