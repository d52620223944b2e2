/*
 * Supplies the scene launcher's dock shortcut catalogue and carries out the actions those
 * shortcuts name. loadShortcuts builds a fixed list of DockItem entries, and lookups for titles,
 * states and icons fall back to the RecommendedItemRegistry when an action is not among them.
 * runShortcutAction maps an action string to a host layer, a message through
 * LauncherApplication.sendMessage, a started activity or one of the package's Runnable classes,
 * and returns a result code. One shared instance is kept, and getActionStates records whether the
 * screen effect action has run.
 */
package com.elrilia.nextlauncher.scene.framework;

import com.elrilia.framework.ModelFlags;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.elrilia.data.AbstractShortcutManager;
import com.elrilia.data.DockItem;
import com.elrilia.data.RecommendedItemRegistry;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.ThemeManager;
import com.elrilia.nextlauncher.LauncherActivity;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.LauncherSceneActivity;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.lite.FeatureFlags;
import com.elrilia.nextlauncher.lite.LauncherHelper;
import com.elrilia.nextlauncher.lite.PackageLauncher;
import com.elrilia.nextlauncher.scene.preference.activity.DeskSettingSceneMainActivity;
import com.elrilia.nextlauncher.theme.SceneThemeManager;
import com.elrilia.nextlauncher.theme.resources.DockStyle;
import com.elrilia.nextlauncher.update.StatsReporter;
import com.elrilia.theme.value.ImageThemeItem;
import com.elrilia.util.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class SceneDockManager extends AbstractShortcutManager {

	/**
	 * Actions for which isSystemAction returns true; the comparison is exact, so any other dock
	 * action, such as LOCK_SCREEN or THEME, is not in this set.
	 */
	private final static String[] sceneActions = {
		"com.evrotia.intent.action.SHOW_DIYGESTURE",
		"com.evrotia.intent.action.SCREENEFFECT",
		"com.evrotia.intent.action.ICONEFFECT",
		"com.evrotia.intent.action.SHOW_HIDE_DOCK",
		"com.evrotia.intent.action.SHOW_HIDE_STATUSBAR",
		"com.evrotia.intent.action.THEMEMIX",
		"com.evrotia.intent.action.SHOW_MAIN_SCREEN",
		"com.evrotia.intent.action.SHOW_MAIN_DOCK",
	};

	/**
	 * Created on the first getInstance call and reused after that; nothing here resets it.
	 */
	private static SceneDockManager instance = null;

	/**
	 * Maps an action string to an integer flag; built on first use by getActionStates, and
	 * runShortcutAction sets the screen effect entry from 0 to 1.
	 */
	private HashMap actionStates;

	/**
	 * Creates the map on the first call with the screen effect action at 0, so callers find that
	 * key even before the action has run; later calls return the same map.
	 */
	public HashMap getActionStates() {
		if (actionStates == null) {
			actionStates = new HashMap();
			actionStates.put("com.evrotia.intent.action.SCREENEFFECT", 0);
		}
		return actionStates;
	}

	/**
	 * The first caller's context decides the instance; it is reduced to the application context so
	 * the singleton does not keep an activity alive, and contexts passed on later calls are
	 * ignored.
	 */
	public static SceneDockManager getInstance(Context context) {
		if (instance == null) {
			context = context.getApplicationContext();
			instance = new SceneDockManager(context);
		}
		return instance;
	}

	public SceneDockManager(Context context) {
		super(context);
		// findShortcut, getItemState, getShortcutIcon, runShortcutAction and getItems all rely on
		// registry, so it must be set here before any of them runs.
		this.registry = RecommendedItemRegistry.getInstance(context);
	}

	/**
	 * Replaces items with a new list on every call, so entries added earlier are dropped; the
	 * order of the add calls below is the list order.
	 */
	@Override
	public void loadShortcuts() {
		items = new ArrayList();

		DockItem item = new DockItem("scene_dock_lock_screen",
				"com.evrotia.intent.action.LOCK_SCREEN", "dock_lock_screen",
				R.string.dock_lock_screen);
		items.add(item);

		item = new DockItem("com.evrotia.intent.action.PRODUCTMANUALS",
				"com.evrotia.intent.action.PRODUCTMANUALS", "com.evrotia.intent.action.PRODUCTMANUALS",
				R.string.product_manuals);
		items.add(item);

		item = new DockItem("scene_dock_dial", "com.evrotia.intent.action.DIAL",
				"dock_dial", R.string.customname_dial);
		items.add(item);

		item = new DockItem("scene_dock_contact",
				"com.evrotia.intent.action.CONTACT", "dock_contact",
				R.string.customname_contacts);
		items.add(item);

		item = new DockItem("scene_dock_appdraw",
				"com.evrotia.intent.action.SHOW_FUNCMENU", "dock_appdraw",
				R.string.customname_Appdrawer);
		items.add(item);

		item = new DockItem("scene_dock_sms", "com.evrotia.intent.action.SMS",
				"dock_sms", R.string.customname_sms);
		items.add(item);

		item = new DockItem("scene_dock_menu", "com.evrotia.intent.action.SHOW_MENU",
				"dock_menu", R.string.customname_menu);
		items.add(item);

		item = new DockItem("scene_dock_browser",
				"com.evrotia.intent.action.BRWSER", "dock_browser",
				R.string.customname_browser);
		items.add(item);

		item = new DockItem("dock_add_localtheme",
				"com.evrotia.intent.action.THEME", "dock_add_localtheme",
				R.string.dock_edit_theme);
		items.add(item);

		item = new DockItem("dock_widget_manager",
				"com.evrotia.intent.action.WIDGET_MANAGER",
				"dock_add_next_widget", R.string.next_widget_manage);
		items.add(item);

		item = new DockItem("dock_icon_edit",
				"com.evrotia.intent.action.ICON_EDIT", "dock_icon_edit",
				R.string.dock_edit_iconedit);
		items.add(item);

		item = new DockItem("dock_custom_gesture",
				"com.evrotia.intent.action.SHOW_DIYGESTURE", "dock_custom_gesture",
				R.string.customname_diygesture);
		items.add(item);

		item = new DockItem("dock_screen_effect",
				"com.evrotia.intent.action.SCREENEFFECT", "dock_screen_effect",
				R.string.next_key_mix_effect);
		items.add(item);

		item = new DockItem("dock_show_screen_preview",
				"com.evrotia.intent.action.SHOW_PREVIEW", "dock_show_screen_preview",
				R.string.mix_theme_preview);
		items.add(item);

		item = new DockItem("dock_show_notification", "com.evrotia.intent.action.SHOW_EXPEND_BAR",
				"dock_show_notification", R.string.customname_shownotification);
		items.add(item);

		item = new DockItem("dock_show_starbar",
				"com.evrotia.intent.action.SHOW_HIDE_STATUSBAR",
				"dock_show_starbar", R.string.customname_starbar);
		items.add(item);

		item = new DockItem("dock_show_dock",
				"com.evrotia.intent.action.SHOW_HIDE_DOCK",
				"dock_show_dock", R.string.customname_showdock);
		items.add(item);

		item = new DockItem("dock_show_nextsetting",
				"com.evrotia.intent.action.SHOW_PREFERENCES",
				"dock_show_nextsetting", R.string.launcher_setting);
		items.add(item);

		item = new DockItem("dock_show_main_screen",
				"com.evrotia.intent.action.SHOW_MAIN_SCREEN",
				"dock_show_main_screen", R.string.customname_showmainscreen);
		items.add(item);

		item = new DockItem("dock_show_main_dock",
				"com.evrotia.intent.action.SHOW_MAIN_DOCK",
				"dock_show_main_dock", R.string.customname_showmaindock);
		items.add(item);

		// This entry passes null where the others pass an icon name, so getIconByAction returns
		// null for its action; enabled is cleared after construction.
		item = new DockItem("scene_update",
				"com.dianxinos.optimizer.duplay.action.DUPLAY", null, R.string.ad_clean_master);
		item.enabled = false;
		items.add(item);
	}

	/**
	 * Returns null only when the action is BUYGENUINEVERSION and LauncherHelper.isSupported is
	 * true; any other action is looked up in the base class first and then in the registry, which
	 * may also yield null.
	 */
	@Override
	public ShortcutInfo findShortcut(String action) {
		if (!"com.evrotia.intent.action.BUYGENUINEVERSION".equals(action)
				|| !LauncherHelper.isSupported(context)) {
			ShortcutInfo ret = super.findShortcut(action);
			if (ret == null) {
				ret = registry.getShortcutInfo(action);
			}
			return ret;
		}
		return null;
	}

	/**
	 * Uses the base class status for the item id; a negative status on an item with a non-null
	 * intent is replaced by the registry's title resource for that intent's action. For example, a
	 * status of -1 on an item whose action the registry holds returns the registry value instead.
	 */
	@Override
	public int getItemState(ShortcutInfo item) {
		int result = getStatusById(item.id);
		if (result < 0 && item.intent != null)
			result = registry.getTitleRes(item.intent.getAction());
		return result;
	}

	/**
	 * Starts the theme store activity inside this package by explicit component name, with extras
	 * describing the current theme, build and device. Exceptions from building or starting the
	 * intent, such as a missing activity, are printed and swallowed, so callers get no signal of
	 * failure.
	 */
	public void openThemeStore(Context context, int power, boolean newTask) {
		try {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(context.getPackageName(), "com.evrotia.golauncher.extendimpl.themestore.ThemeStoreActivity"));
			// runShortcutAction passes true because it starts from the manager's application
			// context, and Android rejects startActivity from a non-activity context without
			// FLAG_ACTIVITY_NEW_TASK.
			if(newTask){
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			Bundle b = new Bundle();
			b.putBoolean("islite", FeatureFlags.debug);
			b.putBoolean("mode", ModelFlags.getModel());
			b.putString("theme_pkg", ThemeManager.getInstance().getCurrentThemePackage());
			b.putInt("version_code", DeviceInfo.getVersionCode(context));
			b.putString("version_name", DeviceInfo.getVersionName(context));
			b.putString("imei", DeviceInfo.getImei(context));
			b.putInt("chanel", DeviceInfo.getUidAsInt(context));
			intent.putExtras(b);
			context.startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	
	/**
	 * Builds the same intent and extras as the int overload; only the type of the second parameter
	 * differs.
	 */
	public void openThemeStore(Context context, String action, boolean newTask) {
		try {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(context.getPackageName(), "com.evrotia.golauncher.extendimpl.themestore.ThemeStoreActivity"));
			if(newTask){
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			Bundle b = new Bundle();
			b.putBoolean("islite", FeatureFlags.debug);
			b.putBoolean("mode", ModelFlags.getModel());
			b.putString("theme_pkg", ThemeManager.getInstance().getCurrentThemePackage());
			b.putInt("version_code", DeviceInfo.getVersionCode(context));
			b.putString("version_name", DeviceInfo.getVersionName(context));
			b.putString("imei", DeviceInfo.getImei(context));
			b.putInt("chanel", DeviceInfo.getUidAsInt(context));
			intent.putExtras(b);
			context.startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Returns -1 when no shortcut matches or there is no launcher host; otherwise the result
	 * starts at 2, contacts and SMS give 1 when their open call succeeds, and theme, preferences,
	 * gesture and a successful lock screen give 3. The first matching branch wins, so the registry
	 * check placed before THEME takes any registry action ahead of every branch below it.
	 */
	@Override
	public int runShortcutAction(String action) {
		ShortcutInfo item = findShortcut(action);
		if (item == null) {
			return -1;
		}

		LauncherHost host = LauncherApplication.getLauncherHost();
		if (host == null) {
			return -1;
		}

		// Actions that only post a message, show a layer or run a registry action keep this value.
		int result = 2;
		if (action.equals("com.evrotia.intent.action.CONTACT")) {
			result = openContacts() ? 1 : 2;
		} else if (action.equals("com.evrotia.intent.action.SMS")) {
			result = openSms() ? 1 : 2;
		} else if (action.equals("com.evrotia.intent.action.SHOW_MENU")) {
			host.showLayer(14, false, new Object[] {});
		} else if (action.equals("com.evrotia.intent.action.SHOW_FUNCMENU")) {
			host.showLayer(2, false, new Object[] {});
		} else if (action.equals("com.evrotia.intent.action.CLEANMASTER")) {
			// CLEANMASTER is tested before the registry branch, so it posts this message even if
			// the registry also holds that action.
			LauncherApplication.sendMessage(-1, null, 236, 0, new Object[] { 40 });
		} else if (registry.containsItem(action)) {
			registry.runAction(action);
		} else if (action.equals("com.evrotia.intent.action.THEME")) {
			result = 3;
			openThemeStore(context, 5, true);
		} else if (action.equals("com.evrotia.intent.action.WIDGET_MANAGER")) {
			LayerManager.getInstance().showWidgetPick(0);
		} else if (action.equals("com.evrotia.intent.action.SHOW_PREVIEW")) {
			LauncherApplication.sendMessage(-1, null, 236, 0, new Object[] { 4 });
		} else if (action.equals("com.evrotia.intent.action.SHOW_EXPEND_BAR")) {
			// On a known device codename running KitKat or later, a toast is shown instead of
			// posting the message.
			if ((DeviceInfo.isKnownDeviceCodename())
					&& (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
				Toast.makeText(context, R.string.customname_shownotification_error, Toast.LENGTH_SHORT).show();
			} else {
				LauncherApplication.sendMessage(-1, null, 236, 0, new Object[] { 6 });
			}
		} else if (action.equals("com.evrotia.intent.action.SHOW_HIDE_STATUSBAR")) {
			LauncherApplication.sendMessage(-1, null, 236, 0, new Object[] { 7 });
		} else if (action.equals("com.evrotia.intent.action.SHOW_HIDE_DOCK")) {
			LauncherApplication.sendMessage(-1, null, 236, 0, new Object[] { 9 });
		} else if (action.equals("com.elrilia.nextlauncher.intent.action.SHOW_HIDE_NEXT_KEY")) {
			LauncherApplication.sendMessage(-1, null, 236, 0, new Object[] { 16 });
		} else if (action.equals("com.evrotia.intent.action.SHOW_PREFERENCES")) {
			// The start failure is caught inside this branch, so result stays 3 even when the
			// settings screen did not open.
			result = 3;
			Intent intent = new Intent(context, DeskSettingSceneMainActivity.class);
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
			// result stays 2 when lockScreen returns false.
			if (lockScreen()) {
				result = 3;
			}
		} else if (registry.containsItem(action)) {
			registry.runAction(action);
		} else if (action.equals("com.evrotia.intent.action.ICON_EDIT")) {
			Runnable runnable = new IconEditRunnable(this);
			// the lite version asks before running the feature
			if (FeatureFlags.debug) {
				// The host must be the activity type chosen by ModelFlags.getModel(), or the cast
				// throws ClassCastException.
				if (ModelFlags.getModel()) {
					PackageLauncher.runOrPrompt((LauncherSceneActivity) LauncherApplication.getLauncherHost(),
							runnable, 3, "icon_edit");
				} else {
					PackageLauncher.runOrPrompt((LauncherActivity) LauncherApplication.getLauncherHost(),
							runnable, 3, "icon_edit");
				}
			} else {
				runnable.run();
			}
			// The stats event is reported whether the runnable ran at once or was handed to the
			// prompt.
			StatsReporter.report(context.getApplicationContext(), "key_005", null);
		} else if (action.equals("com.evrotia.intent.action.SCREENEFFECT")) {
			LauncherApplication.sendMessage(-1, null, 236, 0, new Object[] { 22 });
			StatsReporter.report(context.getApplicationContext(), "key_006", null);
			// Records that the screen effect has been triggered; getActionStates started this key
			// at 0.
			getActionStates().put("com.evrotia.intent.action.SCREENEFFECT", 1);
		} else if (action.equals("com.evrotia.intent.action.SHOW_DIYGESTURE")) {
			result = 3;
			Runnable runnable = new DiyGestureRunnable(this);
			if (FeatureFlags.debug) {
				// Unlike the icon branches, this passes the manager's context rather than the
				// launcher host.
				PackageLauncher.runOrPrompt(context, runnable, 1, "custom_gesture");
			} else {
				runnable.run();
			}
			StatsReporter.report(context.getApplicationContext(), "key_007", null);
		} else if (action.equals("com.evrotia.intent.action.ICONEFFECT")) {
			Runnable runnable = new IconEffectRunnable(this);
			if (FeatureFlags.debug) {
				// Casts the host to LauncherSceneActivity regardless of ModelFlags.getModel(), so
				// this path needs the scene activity as host.
				PackageLauncher.runOrPrompt((LauncherSceneActivity) LauncherApplication.getLauncherHost(),
						runnable, 1, "icon_click");
			} else {
				runnable.run();
			}
			StatsReporter.report(context.getApplicationContext(), "key_003", null);
		}

		return result;
	}

	/**
	 * Actions the registry holds get their icon from the registry; items with no intent or another
	 * action use the base class icon for the item id.
	 */
	@Override
	public Bitmap getShortcutIcon(ShortcutInfo item) {
		Bitmap ret = null;
		Intent i = item.intent;
		if (i != null && registry.containsItem(i.getAction())) {
			ret = registry.getIcon(i.getAction());
		} else {
			ret = getIconById(item.id);
		}
		return ret;
	}

	/**
	 * Takes the icon name of the first entry in items whose action equals the argument and loads
	 * it from the current scene theme's dock style; returns null when no entry matches, the name
	 * is null or the style has no image by that name. It reads items, so loadShortcuts must have
	 * filled the list first.
	 */
	@Override
	public Bitmap getIconByAction(String shortcutAction) {
		Bitmap ret = null;
		String name = null;
		// ds is read before the loop, so the scene theme controller chain must be set up even when
		// no entry matches.
		DockStyle ds = SceneThemeManager.getInstance().sceneController.shareSource.dockStyle;

		for (DockItem item : items) {
			if (item.action.equals(shortcutAction)) {
				name = item.iconName;
				break;
			}
		}

		if (name != null) {
			ImageThemeItem style = ds.getImage(name);
			if (style != null) {
				ret = style.getBitmap();
			}
		}
		return ret;
	}

	/**
	 * A null intent, or an intent with no action, gives false, since no entry in sceneActions
	 * equals null.
	 */
	@Override
	public boolean isSystemAction(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			for (String ac : sceneActions) {
				if (ac.equals(action)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Merges default and recommended items; when the default list is null the recommended list is
	 * returned as it is, without the clean master move. Otherwise the list returned by
	 * getDefaultItems is the one that receives the added entries.
	 */
	@Override
	public ArrayList getItems() {
		ArrayList ret = getDefaultItems();
		ArrayList cts = getRecommendedItems();
		if (ret != null) {
			if (cts != null) {
				// the clean master entry is moved into the dock list at position 9
				for (ShortcutInfo item : (ArrayList<ShortcutInfo>) cts) {
					if ((item.intent != null) && ("com.evrotia.intent.action.CLEANMASTER".equals(item.intent.getAction()))) {
						// The removal inside the for-each is followed at once by break, so the
						// iterator is never advanced after it and no
						// ConcurrentModificationException is raised.
						cts.remove(item);
						// ArrayList.add at index 9 needs the default list to hold at least nine
						// entries, otherwise it throws IndexOutOfBoundsException.
						ret.add(9, item);
						break;
					}
				}

				ret.addAll(cts);
			}
		} else {
			ret = cts;
		}

		return ret;
	}
}
