/*
 * Builds the dock's catalog of built-in shortcut actions and carries them out when chosen.
 * loadShortcuts fills the inherited items list with DockItem entries, and findShortcut looks an
 * action up there first and then in RecommendedItemRegistry. runShortcutAction resolves the action
 * through findShortcut and then acts on it: it opens an activity, shows a host layer, posts
 * launcher message 236 with a sub-code, or runs one of the small Runnables in this package. When
 * FeatureFlags.debug is set, those Runnables go through PackageLauncher.runOrDelay instead of
 * running at once. Icons and states come from the dock theme for built-in items and from the
 * registry for recommended ones, and getItems merges the default and recommended lists into one.
 */
package com.elrilia.data;

import com.elrilia.framework.ModelFlags;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.ThemeManager;
import com.elrilia.nextlauncher.LauncherActivity;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.effects.EffectMixSettingLayer;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.lite.FeatureFlags;
import com.elrilia.nextlauncher.lite.LauncherHelper;
import com.elrilia.nextlauncher.lite.PackageLauncher;
import com.elrilia.nextlauncher.preference.activity.DeskSettingMainActivity;
import com.elrilia.nextlauncher.theme.IconThemeManager;
import com.elrilia.nextlauncher.theme.skin.DockTheme;
import com.elrilia.nextlauncher.update.StatsReporter;
import com.elrilia.theme.value.ImageThemeItem;
import com.elrilia.util.DeviceInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class DockShortcutManager extends AbstractShortcutManager {
	/**
	 * Exact intent actions that isSystemAction reports as system gestures; the dock.gesture.*
	 * placeholders and most built-in actions are not in this list.
	 */
	private static final String[] gestureActions = {
			"com.evrotia.intent.action.SHOW_DIYGESTURE",
			"com.evrotia.intent.action.SCREENEFFECT",
			"com.evrotia.intent.action.ICONEFFECT",
			"com.evrotia.intent.action.SHOW_HIDE_DOCK",
			"com.evrotia.intent.action.SHOW_HIDE_STATUSBAR",
			"com.evrotia.intent.action.THEMEMIX",
			"com.evrotia.intent.action.SHOW_MAIN_SCREEN",
			"com.evrotia.intent.action.SHOW_MAIN_DOCK",
			"com.evrotia.intent.action.CLEANMASTER" };

	/**
	 * Shared instance created by the first getInstance call; the constructor stays public, so
	 * other instances can still exist.
	 */
	private static DockShortcutManager instance = null;

	/**
	 * Only the first call's context is used to build the instance; the context passed on any later
	 * call is ignored.
	 */
	public static DockShortcutManager getInstance(Context context) {
		if (instance == null) {
			instance = new DockShortcutManager(context);
		}

		return instance;
	}

	public DockShortcutManager(Context context) {
		super(context);

		// The registry supplies shortcuts, icons, titles and actions for any id or action that the
		// built-in items do not cover.
		registry = RecommendedItemRegistry.getInstance(context);
	}

	@Override
	public void loadShortcuts() {
		items = new ArrayList<DockItem>();

		final DockItem dockitem_79 = new DockItem("dock_lock_screen", "com.evrotia.intent.action.LOCK_SCREEN",
				"dock_lock_screen", R.string.dock_lock_screen);
		items.add(dockitem_79);

		final DockItem dockitem_product_manuals = new DockItem("com.evrotia.intent.action.PRODUCTMANUALS",
				"com.evrotia.intent.action.PRODUCTMANUALS",
				"com.evrotia.intent.action.PRODUCTMANUALS", R.string.product_manuals);
		items.add(dockitem_product_manuals);

		final DockItem dockitem_1 = new DockItem("dock_1_phone", "com.evrotia.intent.action.DIAL",
				"dock_1_phone", R.string.customname_dial);
		items.add(dockitem_1);

		final DockItem dockitem_2 = new DockItem("dock_2_contact", "com.evrotia.intent.action.CONTACT",
				"dock_2_contact", R.string.customname_contacts);
		items.add(dockitem_2);

		final DockItem dockitem_3 = new DockItem("dock_3_menu", "com.evrotia.intent.action.SHOW_FUNCMENU",
				"dock_3_menu", R.string.customname_Appdrawer);
		items.add(dockitem_3);

		final DockItem dockitem_4 = new DockItem("dock_4_sms", "com.evrotia.intent.action.SMS",
				"dock_4_sms", R.string.customname_sms);
		items.add(dockitem_4);

		final DockItem dockitem_6 = new DockItem("dock_6_menu", "com.evrotia.intent.action.SHOW_MENU",
				"dock_6_menu", R.string.customname_menu);
		items.add(dockitem_6);

		final DockItem dockitem_5 = new DockItem("dock_5_browser", "com.evrotia.intent.action.BRWSER",
				"dock_5_browser", R.string.customname_browser);
		items.add(dockitem_5);

		final DockItem dockitem_add_local_theme = new DockItem("dock_add_localtheme", "com.evrotia.intent.action.THEME",
				"dock_add_localtheme", R.string.dock_edit_theme);
		items.add(dockitem_add_local_theme);

		final DockItem dockitem_widget_manager = new DockItem("dock_widget_manager", "com.evrotia.intent.action.WIDGET_MANAGER",
				"dock_add_next_widget", R.string.next_widget_manage);
		items.add(dockitem_widget_manager);

		final DockItem dockitem_icon_edit = new DockItem("dock_icon_edit",
				"com.evrotia.intent.action.ICON_EDIT",
				"dock_icon_edit", R.string.dock_edit_iconedit);
		items.add(dockitem_icon_edit);

		// The thumb-effect entry is left out while EffectMixSettingLayer.enabled is true, so every
		// later entry then sits one position earlier.
		if (!EffectMixSettingLayer.enabled){
			final DockItem dockitem_thumb_effect = new DockItem("dock_thumb_effect",
					"com.evrotia.intent.action.THUMBEFFECT",
					"dock_thumb_effect",
					R.string.thumb_effect);
			items.add(dockitem_thumb_effect);
		}

		final DockItem dockitem_diygesture = new DockItem("dock_custom_gesture",
				"com.evrotia.intent.action.SHOW_DIYGESTURE",
				"dock_custom_gesture", R.string.customname_diygesture);
		items.add(dockitem_diygesture);

		final DockItem dockitem_theme_mix = new DockItem("dock_theme_mix", "com.evrotia.intent.action.THEMEMIX",
				"dock_theme_mix", R.string.mix_theme);
		items.add(dockitem_theme_mix);

		final DockItem dockitem_screen_effect = new DockItem("dock_screen_effect",
				"com.evrotia.intent.action.SCREENEFFECT",
				"dock_screen_effect", R.string.next_key_mix_effect);
		items.add(dockitem_screen_effect);

		final DockItem dockitem_theme_preview = new DockItem("dock_show_screen_preview",
				"com.evrotia.intent.action.SHOW_PREVIEW",
				"dock_show_screen_preview", R.string.mix_theme_preview);
		items.add(dockitem_theme_preview);

		final DockItem dockitem_show_notification = new DockItem("dock_show_notification",
				"com.evrotia.intent.action.SHOW_EXPEND_BAR",
				"dock_show_notification", R.string.customname_shownotification);
		items.add(dockitem_show_notification);

		final DockItem dockitem_show_starbar = new DockItem("dock_show_starbar",
				"com.evrotia.intent.action.SHOW_HIDE_STATUSBAR",
				"dock_show_starbar", R.string.customname_starbar);
		items.add(dockitem_show_starbar);

		final DockItem dockitem_show_dock = new DockItem("dock_show_dock",
				"com.evrotia.intent.action.SHOW_HIDE_DOCK",
				"dock_show_dock", R.string.customname_showdock);
		items.add(dockitem_show_dock);

		final DockItem dockitem_show_nextkey = new DockItem("dock_show_next_key",
				"com.elrilia.nextlauncher.intent.action.SHOW_HIDE_NEXT_KEY",
				"dock_show_next_key", R.string.customname_nextkey);
		items.add(dockitem_show_nextkey);

		final DockItem dockitem_show_nextsetting = new DockItem("dock_show_nextsetting",
				"com.evrotia.intent.action.SHOW_PREFERENCES",
				"dock_show_nextsetting", R.string.launcher_setting);
		items.add(dockitem_show_nextsetting);

		final DockItem dockitem_show_mainscreen = new DockItem("dock_show_main_screen",
				"com.evrotia.intent.action.SHOW_MAIN_SCREEN",
				"dock_show_main_screen", R.string.customname_showmainscreen);
		items.add(dockitem_show_mainscreen);

		final DockItem dockitem_show_maindock = new DockItem(
				"dock_show_main_dock",
				"com.evrotia.intent.action.SHOW_MAIN_DOCK",
				"dock_show_main_dock", R.string.customname_showmaindock);
		items.add(dockitem_show_maindock);

		final DockItem dockitem_no_action = new DockItem(
				"dock_no_action",
				"dock.gesture.NONE",
				"dock_no_action", R.string.dock_edit_app);
		// The four dock.gesture.* placeholders (NONE, APP, NEXTSHORTCUT, SHORTCUT) are added with
		// enabled set to false, and runShortcutAction has no branch for any of them.
		dockitem_no_action.enabled = false;
		items.add(dockitem_no_action);

		final DockItem dockitem_add_app = new DockItem(
				"dock_add_app",
				"dock.gesture.APP",
				"dock_add_app", R.string.dock_edit_app);
		dockitem_add_app.enabled = false;
		items.add(dockitem_add_app);

		final DockItem dockitem_add_next_shortcut = new DockItem(
				"dock_add_next_shortcut",
				"dock.gesture.NEXTSHORTCUT",
				"dock_add_next_shortcut", R.string.dock_edit_nextshortcut);
		dockitem_add_next_shortcut.enabled = false;
		items.add(dockitem_add_next_shortcut);

		final DockItem dockitem_add_shortcut = new DockItem("dock_add_shortcut",
				"dock.gesture.SHORTCUT",
				"dock_add_shortcut", R.string.dock_edit_shortcut);
		dockitem_add_shortcut.enabled = false;
		items.add(dockitem_add_shortcut);

		// These three next_key_* entries use com.action.* actions, which runShortcutAction sends
		// to the screen-grid, dock and gesture setting openers.
		final DockItem dockitem_next_key_cell = new DockItem("next_key_cell",
				"com.action.SCREENCELLS",
				"next_key_cell", R.string.screen_screengrid);
		items.add(dockitem_next_key_cell);

		final DockItem dockitem_next_key_dock = new DockItem("next_key_dock",
				"com.action.DOCKSETTING",
				"next_key_dock", R.string.dock_line_count);
		items.add(dockitem_next_key_dock);

		final DockItem dockitem_next_key_gesture = new DockItem("next_key_gesture",
				"com.action.GESTURESETTING",
				"next_key_gesture", R.string.gesture_setting);
		items.add(dockitem_next_key_gesture);

	}

	@Override
	public ShortcutInfo findShortcut(String id) {
		if ("com.evrotia.intent.action.BUYGENUINEVERSION".equals(id) && LauncherHelper.isSupported(context)) {
			return null;
		}

		ShortcutInfo info = super.findShortcut(id);
		if (info == null) {
			info = registry.getShortcutInfo(id);
		}

		return info;
	}

	/**
	 * Starts ThemeStoreActivity in this app's package by class name. The extras carry the debug
	 * flag, model flag, current theme package, version code and name, and the values from
	 * DeviceInfo.getImei and getUidAsInt. Any exception, such as the activity not being found, is
	 * printed and swallowed.
	 */
	public void startThemeStoreActivity(Context context, int profile, boolean check) {
		try {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(context.getPackageName(),
					"com.evrotia.golauncher.extendimpl.themestore.ThemeStoreActivity"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			Bundle bundle = new Bundle();

			bundle.putBoolean("islite", FeatureFlags.debug);
			bundle.putBoolean("mode", ModelFlags.getModel());

			bundle.putString("theme_pkg", ThemeManager.getInstance().getCurrentThemePackage());
			bundle.putInt("version_code", DeviceInfo.getVersionCode(context));
			bundle.putString("version_name", DeviceInfo.getVersionName(context));
			bundle.putString("imei", DeviceInfo.getImei(context));
			bundle.putInt("chanel", DeviceInfo.getUidAsInt(context));

			intent.putExtras(bundle);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds exactly the same component and extras as startThemeStoreActivity, so a change to any
	 * key or value belongs in both methods.
	 */
	public void openThemeStore(Context context, String action, boolean check) {
		try {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(context.getPackageName(),
					"com.evrotia.golauncher.extendimpl.themestore.ThemeStoreActivity"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			Bundle bundle = new Bundle();
			bundle.putBoolean("islite", FeatureFlags.debug);
			bundle.putBoolean("mode", ModelFlags.getModel());
			bundle.putString("theme_pkg", ThemeManager.getInstance().getCurrentThemePackage());
			bundle.putInt("version_code", DeviceInfo.getVersionCode(context));
			bundle.putString("version_name", DeviceInfo.getVersionName(context));
			bundle.putString("imei", DeviceInfo.getImei(context));
			bundle.putInt("chanel", DeviceInfo.getUidAsInt(context));

			intent.putExtras(bundle);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int runShortcutAction(String action) {
		ShortcutInfo info = findShortcut(action);
		if (info == null) {
			return -1;
		}

		int state = -1;

		LauncherHost host = LauncherApplication.getLauncherHost();

		// The host check comes before any branch, so without a host nothing runs, not even
		// registry actions.
		if (host == null) {
			return state;
		}

		state = 2;

		if (action.equals("com.evrotia.intent.action.CONTACT")) {
			state = openContacts() ? 1 : 2;
		} else if (action.equals("com.evrotia.intent.action.SMS")) {
			state = openSms() ? 1 : 2;
		} else if (action.equals("com.evrotia.intent.action.SHOW_MENU")) {
			host.showLayer(14, false, new Object[0]);
		} else if (action.equals("com.evrotia.intent.action.SHOW_FUNCMENU")) {
			host.showLayer(2, false, new Object[0]);
		} else if (action.equals("com.evrotia.intent.action.THEME")) {
			state = 3;

			openThemeStore(context, "200", true);
		} else if (action.equals("com.evrotia.intent.action.WIDGET_MANAGER")) {
			LayerManager.getInstance().showWidgetPick(0);
		} else if (action.equals("com.evrotia.intent.action.ICON_EDIT")) {
			Runnable task = new IconEditRunnable(DockShortcutManager.this);

			// In debug builds the task is deferred through PackageLauncher.runOrDelay with an int
			// and a tag string; otherwise it runs immediately. The cast throws ClassCastException
			// if the host is not a LauncherActivity.
			if (FeatureFlags.debug) {
				PackageLauncher.runOrDelay((LauncherActivity) LauncherApplication
						.getInstance().getLauncherHost(), task,
						3, "icon_edit");
			} else {
				task.run();
			}

			// Reported in both branches, so the event is recorded even when the task was only
			// handed to runOrDelay.
			StatsReporter.report(context.getApplicationContext(), "key_005", null);
		} else if (action.equals("com.evrotia.intent.action.THUMBEFFECT")) {
			Runnable task = new ThumbEffectRunnable(DockShortcutManager.this);

			if (FeatureFlags.debug) {
				PackageLauncher.runOrDelay((LauncherActivity) LauncherApplication
						.getInstance().getLauncherHost(), task,
						0, "floating");
			} else {
				task.run();

				// Unlike the other deferred actions, key_012 is only reported when the task runs
				// immediately.
				StatsReporter.report(context.getApplicationContext(), "key_012", null);
			}
		} else if (action.equals("com.evrotia.intent.action.SHOW_DIYGESTURE")) {
			state = 3;

			Runnable task = new DiyGestureRunnable(DockShortcutManager.this);

			if (FeatureFlags.debug) {
				PackageLauncher.runOrDelay((LauncherActivity) LauncherApplication
						.getInstance().getLauncherHost(), task,
						1, "custom_gesture");
			} else {
				task.run();
			}

			StatsReporter.report(context.getApplicationContext(), "key_007", null);
		} else if (action.equals("com.evrotia.intent.action.THEMEMIX")) {

			Runnable task = new ThemeMixRunnable(DockShortcutManager.this);

			if (FeatureFlags.debug) {
				PackageLauncher.runOrDelay((LauncherActivity) LauncherApplication
						.getInstance().getLauncherHost(), task,
						1, "theme_mixer");
			} else {
				task.run();
			}

			StatsReporter.report(context.getApplicationContext(), "key_002", null);
		} else if (action.equals("com.evrotia.intent.action.ICONEFFECT")) {
			Runnable task = new IconEffectRunnable(DockShortcutManager.this);

			if (FeatureFlags.debug) {
				PackageLauncher.runOrDelay((LauncherActivity) LauncherApplication
						.getInstance().getLauncherHost(), task,
						1, "icon_click");
			} else {
				task.run();
			}

			StatsReporter.report(context.getApplicationContext(), "key_003", null);
		} else if (action.equals("com.evrotia.intent.action.SCREENEFFECT")) {
			// Screen effect, preview, clean master, notification bar, status bar, next key, main
			// screen and main dock each post message 236 directly with their own sub-code.
			LauncherApplication.sendMessage(-1, null, 236, 0, new Object[] { 22 });

			StatsReporter.report(context.getApplicationContext(), "key_006", null);
		} else if (action.equals("com.evrotia.intent.action.SHOW_PREVIEW")) {
			LauncherApplication.sendMessage(-1, null, 236, 0, new Object[] { 4 });
		} else if (action.equals("com.evrotia.intent.action.CLEANMASTER")) {
			LauncherApplication.sendMessage(-1, null, 236, 0, new Object[] { 40 });
		} else if (action.equals("com.evrotia.intent.action.SHOW_EXPEND_BAR")) {

			// On a known device codename at API 19 or later, a toast is shown and message 6 is not
			// posted.
			if (DeviceInfo.isKnownDeviceCodename() && Build.VERSION.SDK_INT >= 19) {
				Toast.makeText(context, R.string.customname_shownotification_error, Toast.LENGTH_SHORT).show();
			} else {
				LauncherApplication.sendMessage(-1, null, 236, 0, new Object[] { 6 });
			}
		} else if (action.equals("com.evrotia.intent.action.SHOW_HIDE_STATUSBAR")) {
			LauncherApplication.sendMessage(-1, null, 236, 0, new Object[] { 7 });
		} else if (action.equals("com.evrotia.intent.action.SHOW_HIDE_DOCK")) {
			Runnable task = new DockRowsRunnable(DockShortcutManager.this);

			if (FeatureFlags.debug) {
				PackageLauncher.runOrDelay((LauncherActivity) LauncherApplication
						.getInstance().getLauncherHost(), task,
						1, "dock_rows");
			} else {
				task.run();
			}
		} else if (action.equals("com.elrilia.nextlauncher.intent.action.SHOW_HIDE_NEXT_KEY")) {
			LauncherApplication.sendMessage(-1, null, 236, 0, new Object[] { 16 });
		} else if (action.equals("com.evrotia.intent.action.SHOW_PREFERENCES")) {
			// Set before the start attempt, so 3 is returned even when startActivity throws and
			// the error is only printed.
			state = 3;

			Intent intent = new Intent(context, DeskSettingMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			try {
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (action.equals("com.evrotia.intent.action.SHOW_MAIN_SCREEN")) {
			LauncherApplication.sendMessage(-1, null, 236, 0, new Object[] { 2 });
		} else if (action.equals("com.evrotia.intent.action.SHOW_MAIN_DOCK")) {
			LauncherApplication.sendMessage(-1, null, 236, 0, new Object[] { 23 });
		} else if (action.equals("com.evrotia.intent.action.LOCK_SCREEN")) {
			// If lockScreen returns false the state stays 2.
			if (lockScreen()) {
				state = 3;
			}
		} else if (action.equals("com.action.SCREENCELLS")) {

			Runnable task = new ScreenSettingOpener(DockShortcutManager.this);

			if (FeatureFlags.debug) {
				PackageLauncher.runOrDelay((LauncherActivity) LauncherApplication
						.getInstance().getLauncherHost(), task,
						2, "screen_grid");
			} else {
				task.run();
			}

		} else if (action.equals("com.action.DOCKSETTING")) {

			Runnable task = new DockSettingOpener(DockShortcutManager.this);

			if (FeatureFlags.debug) {
				PackageLauncher.runOrDelay((LauncherActivity) LauncherApplication
						.getInstance().getLauncherHost(), task,
						2, "dock_rows");
			} else {
				task.run();
			}
		} else if (action.equals("com.action.GESTURESETTING")) {
			Runnable task = new GestureSettingOpener(DockShortcutManager.this);

			if (FeatureFlags.debug) {
				PackageLauncher.runOrDelay((LauncherActivity) LauncherApplication
						.getInstance().getLauncherHost(), task,
						2, "normal_gesture");
			} else {
				task.run();
			}
		} else {
			// Actions found by findShortcut that have no branch above, such as DIAL, BRWSER or
			// PRODUCTMANUALS, end up here. If the registry does not hold them, nothing runs and 2
			// is still returned.
			if (registry.containsItem(action)) {
				registry.runAction(action);
			}
		}
		return state;
	}

	@Override
	public int getItemState(ShortcutInfo info) {
		int state = getStatusById(info.id);
		if (state < 0) {
			if (info.intent != null) {
				state = registry.getTitleRes(info.intent.getAction());
			}
		}
		return state;
	}

	@Override
	public Bitmap getShortcutIcon(ShortcutInfo info) {
		Bitmap bitmap = null;

		Intent intent = info.intent;
		if (intent != null && registry.containsItem(intent.getAction())) {
			bitmap = registry.getIcon(intent.getAction());
		} else {
			bitmap = getIconById(info.id);
		}

		return bitmap;
	}

	@Override
	public Bitmap getIconByAction(String id) {
		Bitmap bitmap = null;

		// This chain is dereferenced on every call, even when the id ends up not matching any
		// item.
		DockTheme config = IconThemeManager.getInstance().sceneController.shareSource.dock;
		String name = null;

		int size = items.size();

		for (int i = 0; i < size; i++) {
			DockItem item = items.get(i);
			if (item.id.equals(id)) {
				name = item.iconName;
				break;
			}
		}

		if (name != null) {
			ImageThemeItem i = config.getDrawable(name);
			if (i != null) {
				bitmap = i.getBitmap();
			}
		} else if (FeatureFlags.debug) {
			if ( id != null ) {
				try {
					if (id.equals("next_key_cell")) {
						bitmap = BitmapFactory.decodeResource(
								context.getResources(), R.drawable.next_key_cell);
					} else if (id.equals("next_key_dock")) {
						bitmap = BitmapFactory.decodeResource(
								context.getResources(), R.drawable.next_key_dock);
					} else if (id.equals("next_key_gesture")) {
						bitmap = BitmapFactory.decodeResource(
								context.getResources(), R.drawable.next_key_gesture);
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		return bitmap;
	}

	@Override
	public boolean isSystemAction(Intent intent) {
		boolean isGesture = false;
		if (intent != null) {
			for (String gestureAction : gestureActions) {
				if (gestureAction.equals(intent.getAction())) {
					isGesture = true;
					break;
				}
			}
		}
		return isGesture;
	}

	@Override
	public ArrayList getItems() {
		ArrayList base = getDefaultItems();
		ArrayList extra = getRecommendedItems();

		if (base != null) {
			if (extra != null) {
				ShortcutInfo scene = null;

				for (Iterator<ShortcutInfo> i = extra.iterator(); i.hasNext();) {
					ShortcutInfo info = i.next();
					if (info.intent != null
							&& "com.evrotia.intent.action.CLASSIC".equals(info.intent.getAction())) {
						// Removing through the list instead of the iterator is only valid because
						// the loop breaks right after, before the iterator is advanced again.
						extra.remove(info);

						break;
					}
				}

				for (Iterator<ShortcutInfo> i = extra.iterator(); i.hasNext();) {
					ShortcutInfo info = i.next();
					if (info.intent != null
							&& "com.evrotia.intent.action.CLEANMASTER".equals(info.intent.getAction())) {
						extra.remove(info);

						// Requires at least 9 default items; a shorter list makes add throw
						// IndexOutOfBoundsException.
						base.add(9, info);

						break;
					}
				}

				for (Iterator<ShortcutInfo> i = extra.iterator(); i.hasNext();) {
					ShortcutInfo info = i.next();
					if (info.intent != null
							&& "com.evrotia.intent.action.SCENE".equals(info.intent.getAction())) {
						scene = info;
						extra.remove(info);

						break;
					}
				}

				base.addAll(extra);

				if (scene != null) {
					// With two or more appended extras the scene lands just before the last two of
					// them; with none, it lands before the last two default items.
					base.add(base.size() - 2, scene);
				}
			}
			extra = base;
		}

		// without base shortcuts the extra list is returned as is
		return extra;
	}

	/**
	 * Whether the dock shows the shortcut as a live icon (DockIconLayout, whose theme parts pulse):
	 * the dial, app drawer and SMS items.
	 */
	public static boolean isDynamicIcon(ShortcutInfo info) {
		// An explicit component disqualifies the shortcut, so only action-only intents with one of
		// the three actions count.
		if (info == null || info.intent == null || info.intent.getComponent() != null) {
			return false;
		}
		String action = info.intent.getAction();
		return "com.evrotia.intent.action.DIAL".equals(action)
				|| "com.evrotia.intent.action.SHOW_FUNCMENU".equals(action)
				|| "com.evrotia.intent.action.SMS".equals(action);
	}

	/**
	 * Builds the intent-URI form that Intent.parseUri reads, with the action escaped by
	 * Uri.encode; for example "a b" gives "#Intent;action=a%20b;end".
	 */
	public static String buildIntentUri(String action) {
		StringBuilder sb = new StringBuilder();
		sb.append("#Intent;");
		sb.append("action=").append(Uri.encode(action)).append(';');
		sb.append("end");

		return sb.toString();
	}
}
