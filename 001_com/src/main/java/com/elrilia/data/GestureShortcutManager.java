/*
 * Supplies the launcher's gesture shortcut catalog and runs the chosen action. loadShortcuts fills
 * the inherited items list with fixed DockItem entries. findShortcut checks the base lookup first
 * and then the shared RecommendedItemRegistry, and runShortcutAction uses it as a gate before
 * dispatching the action to a layer, an activity, a message or a runnable. getItems merges default
 * and recommended entries in a set order, and the icon and state lookups likewise choose between
 * the registry and the base class. One lazily created instance is shared through getInstance.
 */
package com.elrilia.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherActivity;
import com.elrilia.nextlauncher.LauncherScreen;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.effects.EffectMixSettingLayer;
import com.elrilia.nextlauncher.lite.IconLoader;
import com.elrilia.nextlauncher.lite.LiteConfig;
import com.elrilia.nextlauncher.lite.LiteDialogHelper;
import com.elrilia.nextlauncher.preference.activity.DeskSettingMainActivity;
import com.elrilia.nextlauncher.settings.ThemeSettings;
import com.elrilia.nextlauncher.theme.NextThemeManager;
import com.elrilia.nextlauncher.theme.skin.DockTheme;
import com.elrilia.nextlauncher.themeManager.ThemeManageActivity;
import com.elrilia.nextlauncher.update.StatisticsUploader;
import com.elrilia.theme.element.ThemeDrawable;
import com.elrilia.util.DeviceInfo;

import java.util.ArrayList;

/**
 * Gesture shortcut source: the fixed DockItem list from loadItems plus RecommendedItemRegistry, which
 * serves any action the base lookup does not find.
 */
public class GestureShortcutManager extends AbstractShortcutManager {
	/**
	 * isSystemAction matches intent actions against these strings exactly and case-sensitively.
	 */
	private static final String[] gestureActions = new String[] {
			"com.evrotia.intent.action.SHOW_DIYGESTURE", "com.evrotia.intent.action.SCREENEFFECT",
			"com.evrotia.intent.action.ICONEFFECT", "com.evrotia.intent.action.SHOW_HIDE_DOCK",
			"com.evrotia.intent.action.SHOW_HIDE_STATUSBAR", "com.evrotia.intent.action.THEMEMIX",
			"com.evrotia.intent.action.SHOW_MAIN_SCREEN", "com.evrotia.intent.action.SHOW_MAIN_DOCK" };

	/**
	 * Created on the first getInstance call with the context given then; any context passed later
	 * has no effect on it.
	 */
	private static GestureShortcutManager instance = null;

	public GestureShortcutManager(Context context) {
		super(context);
		// The registry is the fallback for findShortcut, runShortcutAction, getItemState, getItems
		// and getShortcutIcon.
		registry = RecommendedItemRegistry.getInstance(context);
	}

	public static GestureShortcutManager getInstance(Context context) {
		if (instance == null) {
			instance = new GestureShortcutManager(context);
		}
		return instance;
	}

	/**
	 * Produces an intent URI fragment holding only the encoded action; for example "a b" gives
	 * "#Intent;action=a%20b;end", since Uri.encode turns the space into %20.
	 */
	public static String buildActionUri(String action) {
		StringBuilder builder = new StringBuilder();
		builder.append("#Intent;");
		builder.append("action=").append(Uri.encode(action)).append(';');
		builder.append("end");
		return builder.toString();
	}

	@Override
	public ShortcutInfo findShortcut(String action) {
		ShortcutInfo info;
		// Once the purchase check passes, the purchase action yields null, which also makes
		// runShortcutAction return -1 for it.
		if ("com.evrotia.intent.action.BUYGENUINEVERSION".equals(action) && IconLoader.isPurchased(context)) {
			info = null;
		} else {
			// The base lookup runs first, so when both sources know an action, the base entry wins
			// over the registry's.
			info = super.findShortcut(action);
			if (info == null) {
				info = registry.getShortcutInfo(action);
			}
		}
		return info;
	}

	protected static final String ACTION_LOCK_SCREEN = "com.evrotia.intent.action.LOCK_SCREEN";

	@Override
	public void loadShortcuts() {
		// Each call replaces the list with a new one, so calling again rebuilds it from scratch.
		// Entries appear in the order of the add calls below.
		items = new ArrayList<DockItem>();

		DockItem spec = new DockItem("dock_lock_screen", ACTION_LOCK_SCREEN,
				"dock_lock_screen", R.string.dock_lock_screen);
		items.add(spec);
		spec = new DockItem("com.evrotia.intent.action.PRODUCTMANUALS",
				"com.evrotia.intent.action.PRODUCTMANUALS", "com.evrotia.intent.action.PRODUCTMANUALS",
				R.string.product_manuals);
		items.add(spec);

		spec = new DockItem("dock_1_phone", "com.evrotia.intent.action.DIAL",
				"dock_1_phone", R.string.customname_dial);
		items.add(spec);
		spec = new DockItem("dock_2_contact", "com.evrotia.intent.action.CONTACT",
				"dock_2_contact", R.string.customname_contacts);
		items.add(spec);
		spec = new DockItem("dock_3_menu", "com.evrotia.intent.action.SHOW_FUNCMENU",
				"dock_3_menu", R.string.customname_Appdrawer);
		items.add(spec);
		spec = new DockItem("dock_4_sms", "com.evrotia.intent.action.SMS", "dock_4_sms",
				R.string.customname_sms);
		items.add(spec);
		spec = new DockItem("dock_6_menu", "com.evrotia.intent.action.SHOW_MENU",
				"dock_6_menu", R.string.customname_menu);
		items.add(spec);
		spec = new DockItem("dock_5_browser", "com.evrotia.intent.action.BRWSER",
				"dock_5_browser", R.string.customname_browser);
		items.add(spec);

		spec = new DockItem("dock_add_localtheme", "com.evrotia.intent.action.THEME",
				"dock_add_localtheme", R.string.dock_edit_theme);
		items.add(spec);

		spec = new DockItem("dock_widget_manager", "com.evrotia.intent.action.WIDGET_MANAGER",
				"dock_add_next_widget", R.string.next_widget_manage);
		items.add(spec);

		spec = new DockItem("dock_icon_edit", "com.evrotia.intent.action.ICON_EDIT",
				"dock_icon_edit",
				R.string.dock_edit_iconedit);
		items.add(spec);

        // The flag is read only while loading, so changing it later has no effect until
        // loadShortcuts runs again.
        if (!EffectMixSettingLayer.hideThumbEffect) {
            spec = new DockItem("dock_thumb_effect", "com.evrotia.intent.action.THUMBEFFECT", "dock_thumb_effect", R.string.thumb_effect);
            items.add(spec);
        }

		spec = new DockItem("dock_custom_gesture",
				"com.evrotia.intent.action.SHOW_DIYGESTURE", "dock_custom_gesture",
				R.string.customname_diygesture);
		items.add(spec);

		spec = new DockItem("dock_theme_mix", "com.evrotia.intent.action.THEMEMIX",
				"dock_theme_mix", R.string.mix_theme);
		items.add(spec);

		spec = new DockItem("dock_screen_effect", "com.evrotia.intent.action.SCREENEFFECT",
				"dock_screen_effect", R.string.next_key_mix_effect);
		items.add(spec);

		spec = new DockItem("dock_show_screen_preview",
				"com.evrotia.intent.action.SHOW_PREVIEW", "dock_show_screen_preview",
				R.string.mix_theme_preview);
		items.add(spec);

		spec = new DockItem("dock_show_notification",
				"com.evrotia.intent.action.SHOW_EXPEND_BAR", "dock_show_notification",
				R.string.customname_shownotification);
		items.add(spec);

		spec = new DockItem("dock_show_starbar",
				"com.evrotia.intent.action.SHOW_HIDE_STATUSBAR", "dock_show_starbar",
				R.string.customname_starbar);
		items.add(spec);

		spec = new DockItem("dock_show_dock", "com.evrotia.intent.action.SHOW_HIDE_DOCK",
				"dock_show_dock", R.string.customname_showdock);
		items.add(spec);

		spec = new DockItem("dock_show_next_key",
				"com.elrilia.nextlauncher.intent.action.SHOW_HIDE_NEXT_KEY", "dock_show_next_key",
				R.string.customname_nextkey);
		items.add(spec);

		spec = new DockItem("dock_show_nextsetting",
				"com.evrotia.intent.action.SHOW_PREFERENCES", "dock_show_nextsetting",
				R.string.launcher_setting);
		items.add(spec);

		spec = new DockItem("dock_show_main_screen",
				"com.evrotia.intent.action.SHOW_MAIN_SCREEN", "dock_show_main_screen",
				R.string.customname_showmainscreen);
		items.add(spec);

		spec = new DockItem("dock_show_main_dock",
				"com.evrotia.intent.action.SHOW_MAIN_DOCK", "dock_show_main_dock",
				R.string.customname_showmaindock);
		items.add(spec);

		spec = new DockItem("dock_no_action", "dock.gesture.NONE",
				"dock_no_action", R.string.dock_edit_app);
		// This and the next three placeholder entries are marked disabled. None of their
		// dock.gesture actions has a branch in runShortcutAction.
		spec.enabled = false;
		items.add(spec);

		spec = new DockItem("dock_add_app", "dock.gesture.APP",
				"dock_add_app", R.string.dock_edit_app);
		spec.enabled = false;
		items.add(spec);

		spec = new DockItem("dock_add_next_shortcut",
				"dock.gesture.NEXTSHORTCUT", "dock_add_next_shortcut",
				R.string.dock_edit_nextshortcut);
		spec.enabled = false;
		items.add(spec);

		spec = new DockItem("dock_add_shortcut", "dock.gesture.SHORTCUT",
				"dock_add_shortcut", R.string.dock_edit_shortcut);
		spec.enabled = false;
		items.add(spec);

        //next key相关的手势项
        spec = new DockItem("next_key_cell", "com.action.SCREENCELLS", "next_key_cell", R.string.screen_screengrid);
        items.add(spec);
        spec = new DockItem("next_key_dock", "com.action.DOCKSETTING", "next_key_dock", R.string.dock_line_count);
        items.add(spec);
        spec = new DockItem("next_key_gesture", "com.action.GESTURESETTING", "next_key_gesture", R.string.gesture_setting);
        items.add(spec);

	}

	@Override
	public boolean isSystemAction(Intent intent) {
		// Returns false for a null intent, and also for a null action, because equals(null) is
		// false for every listed string.
		boolean result = false;
		if (intent != null) {
			for (String action : gestureActions) {
				if (action.equals(intent.getAction())) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	@Override
	public int runShortcutAction(String action) {
		// -1 means either findShortcut knew nothing of the action or there is no launcher host;
		// nothing is run in either case.
		int result = -1;
		ShortcutInfo info = findShortcut(action);
		if (info == null) {
			return result;
		}
		LauncherScreen screen = LauncherApplication.getLauncherHost();
		if (screen == null) {
			return result;
		}
		// 2 is the result for any recognised action whose branch does not set another value.
		// Branches that set 1 or 3 override it.
		result = 2;
		if (action.equals("com.evrotia.intent.action.CONTACT")) {
			// If the contacts (or, below, SMS) screen fails to open, the result stays 2; if it
			// opens, the result is 1.
			result = openContacts() ? 1 : 2;
		} else if (action.equals("com.evrotia.intent.action.SMS")) {
			result = openSms() ? 1 : 2;
		} else if (action.equals("com.evrotia.intent.action.SHOW_MENU")) {
			screen.showLayer(14, false, new Object[0]);
		} else if (action.equals("com.evrotia.intent.action.SHOW_FUNCMENU")) {
			screen.showLayer(2, false, new Object[0]);
		} else if (action.equals("com.evrotia.intent.action.THEME")) {
			// Set before the activity starts, so the result is 3 even though startActivity is not
			// guarded here.
			result = 3;
			Intent mIntent = new Intent(context, ThemeManageActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is required by Android when an activity is started from a
			// context that is not an Activity.
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mIntent.putExtra("android.intent.extra.entey.ID", "200");
			context.startActivity(mIntent);
			ThemeSettings settings = ThemeSettings.getInstance(context);
			// The flag is cleared after its first check, so message 1141 goes out only on the
			// first theme launch after the flag was set.
			if (settings.hasFlag("FIRST_THEME_ICON_LIGHT")) {
				settings.clearFlag("FIRST_THEME_ICON_LIGHT");
				LauncherApplication.sendMessage(1, context,
						1141, 0, new Object[] {
								null });
			}
		} else if (action.equals("com.evrotia.intent.action.WIDGET_MANAGER")) {
			LayerManager.getInstance().showWidgetPick(0);
		} else if (action.equals("com.evrotia.intent.action.ICON_EDIT")) {
			Runnable r = new IconEditRunnable(this);
			// In lite mode the runnable is handed to LiteDialogHelper instead of being run here;
			// the local context shadows the field only inside this block. The statistics call
			// after it uses the field again and runs in both modes.
			if (LiteConfig.isLite) {
				LauncherActivity context = (LauncherActivity) LauncherApplication.getActivity();
				LiteDialogHelper.showLiteDialog(context, r, 3,
						"icon_edit");
			} else {
				r.run();
			}
			StatisticsUploader.scheduleTask(
					context.getApplicationContext(), "key_005", null);
		} else if (action.equals("com.evrotia.intent.action.THUMBEFFECT")) {
			Runnable r = new ThumbEffectRunnable(this);
			// Unlike the other runnable branches, the statistics task here is scheduled only in
			// the non-lite path.
			if (LiteConfig.isLite) {
				LauncherActivity context = (LauncherActivity) LauncherApplication.getActivity();
				LiteDialogHelper.showLiteDialog(context, r, 0, "floating");
			} else {
				r.run();
				StatisticsUploader.scheduleTask(
						context.getApplicationContext(), "key_012", null);
			}
		} else if (action.equals("com.evrotia.intent.action.SHOW_DIYGESTURE")) {
			// The result is 3 in both lite and full mode, whatever the dialog later does with the
			// runnable.
			result = 3;
			Runnable r = new DiyGestureRunnable(this);
			if (LiteConfig.isLite) {
				LauncherActivity context = (LauncherActivity) LauncherApplication.getActivity();
				LiteDialogHelper.showLiteDialog(context, r, 1, "custom_gesture");
			} else {
				r.run();
			}
			StatisticsUploader.scheduleTask(
					context.getApplicationContext(), "key_007", null);
		} else if (action.equals("com.evrotia.intent.action.THEMEMIX")) {
			Runnable r = new ThemeMixRunnable(this);
			if (LiteConfig.isLite) {
				LauncherActivity context = (LauncherActivity) LauncherApplication.getActivity();
				LiteDialogHelper.showLiteDialog(context, r, 1,
						"theme_mixer");
			} else {
				r.run();
			}
			StatisticsUploader.scheduleTask(
					context.getApplicationContext(), "key_002", null);
		} else if (action.equals("com.evrotia.intent.action.ICONEFFECT")) {
			Runnable r = new IconEffectRunnable(this);
			if (LiteConfig.isLite) {
				LauncherActivity context = (LauncherActivity) LauncherApplication.getActivity();
				LiteDialogHelper.showLiteDialog(context, r, 1,
						"icon_click");
			} else {
				r.run();
			}
			StatisticsUploader.scheduleTask(
					context.getApplicationContext(), "key_003", null);
		} else if (action.equals("com.evrotia.intent.action.SCREENEFFECT")) {
			// This and several later branches forward the action as message 236 with a single
			// Integer argument (22, 4, 6, 7, 16, 2 or 23). Only that argument differs between
			// them, and each leaves the result at 2.
			LauncherApplication.sendMessage(
					-1,
					null,
					236,
					0,
					new Object[] { 22 });
			StatisticsUploader.scheduleTask(
					context.getApplicationContext(), "key_006", null);
		} else if (action.equals("com.evrotia.intent.action.SHOW_PREVIEW")) {
			LauncherApplication.sendMessage(
					-1,
					null,
					236,
					0,
					new Object[] { 4 });
		} else if (action.equals("com.evrotia.intent.action.SHOW_EXPEND_BAR")) {
			// On devices matching DeviceInfo.hasSamsungModelPrefix with API 19 or newer, only a
			// toast is shown and no message is sent. The result is still 2.
			if (DeviceInfo.hasSamsungModelPrefix() && Build.VERSION.SDK_INT >= 19) {
				Toast.makeText(context, R.string.customname_shownotification_error, Toast.LENGTH_SHORT).show();
			} else {
				LauncherApplication.sendMessage(-1, null,
						236, 0, new Object[] { 6 });
			}
		} else if (action.equals("com.evrotia.intent.action.SHOW_HIDE_STATUSBAR")) {
			LauncherApplication.sendMessage(-1, null,
					236, 0, new Object[] { 7 });
		} else if (action.equals("com.evrotia.intent.action.SHOW_HIDE_DOCK")) {
			Runnable r = new DockRowsRunnable(this);
			if (LiteConfig.isLite) {
				LauncherActivity context = (LauncherActivity) LauncherApplication.getActivity();
				LiteDialogHelper.showLiteDialog(context, r, 1, "dock_rows");
			} else {
				r.run();
			}
		} else if (action.equals("com.elrilia.nextlauncher.intent.action.SHOW_HIDE_NEXT_KEY")) {
			LauncherApplication.sendMessage(-1, null,
					236, 0, new Object[] { 16 });
		} else if (action.equals("com.evrotia.intent.action.SHOW_PREFERENCES")) {
			result = 3;
			Intent mIntent = new Intent(context, DeskSettingMainActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// A failed start is caught and printed, but the result is already 3 by then.
			try {
				context.startActivity(mIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (action.equals("com.evrotia.intent.action.SHOW_MAIN_SCREEN")) {
			LauncherApplication.sendMessage(-1, null,
					236, 0,
					new Object[] { 2 });
		} else if (action.equals("com.evrotia.intent.action.SHOW_MAIN_DOCK")) {
			LauncherApplication.sendMessage(-1, null,
					236, 0,
					new Object[] { 23 });
		} else if (action.equals(ACTION_LOCK_SCREEN)) {
			// A lockScreen failure leaves the result at 2.
			if (lockScreen()) {
				result = 3;
			}
		} else if (action.equals("com.action.SCREENCELLS")) {
			Runnable r = new ScreenSettingOpener(this);
			if (LiteConfig.isLite) {
				LauncherActivity context = (LauncherActivity) LauncherApplication.getActivity();
				LiteDialogHelper.showLiteDialog(context, r, 2, "screen_grid");
			} else {
				r.run();
			}
		} else if (action.equals("com.action.DOCKSETTING")) {
			Runnable r = new DockSettingOpener(this);
			if (LiteConfig.isLite) {
				LauncherActivity context = (LauncherActivity) LauncherApplication.getActivity();
				LiteDialogHelper.showLiteDialog(context, r, 2, "dock_rows");
			} else {
				r.run();
			}
		} else if (action.equals("com.action.GESTURESETTING")) {
			Runnable r = new GestureSettingOpener(this);
			if (LiteConfig.isLite) {
				LauncherActivity context = (LauncherActivity) LauncherApplication.getActivity();
				LiteDialogHelper.showLiteDialog(context, r, 2, "normal_gesture");
			} else {
				r.run();
			}
		} else if (registry.containsItem(action)) {
			registry.runAction(action);
		}

		return result;
	}

	@Override
	public int getItemState(ShortcutInfo info) {
		// When the status is negative but the shortcut has an intent, the result is whatever
		// registry.getTitleRes gives for its action. With a null intent, the negative status is
		// returned unchanged.
		int status = getStatusById(info.id);
		// fall back to the recommended shortcuts when the id is unknown
		if (status < 0 && info.intent != null) {
			String action = info.intent.getAction();
			return registry.getTitleRes(action);
		}
		return status;
	}

	@Override
	public ArrayList getItems() {
		// The list from getRecommendedItems is modified in place below: the classic entry is
		// dropped, and the clean-master and scene entries are moved out of it.
		ArrayList result = getDefaultItems();
		ArrayList recommends = getRecommendedItems();
		if (result != null) {
			if (recommends != null) {
				// drop the classic entry
				for (Object obj : recommends) {
					ShortcutInfo info = (ShortcutInfo) obj;
					if (info.intent != null) {
						if ("com.evrotia.intent.action.CLASSIC"
								.equals(info.intent.getAction())) {
							recommends.remove(info);
							// The break right after each remove is needed: going on with the
							// for-each after changing the list would make the iterator throw
							// ConcurrentModificationException.
							break;
						}
					}
				}
				// move the clean master entry to position 9
				for (Object obj : recommends) {
					ShortcutInfo info = (ShortcutInfo) obj;
					if (info.intent != null) {
						if ("com.evrotia.intent.action.CLEANMASTER"
								.equals(info
										.intent.getAction())) {
							recommends.remove(info);
							// Inserting at 9 requires the default list to hold at least nine
							// items, or add throws IndexOutOfBoundsException. With twelve
							// defaults, the entry becomes the tenth, ahead of the old items 9 to
							// 11.
							result.add(9, info);
							break;
						}
					}
				}
				ShortcutInfo news = null;
				// the scene entry goes before the last two items
				for (Object obj : recommends) {
					ShortcutInfo info = (ShortcutInfo) obj;
					if (info.intent != null) {
						if ("com.evrotia.intent.action.SCENE".equals(info.intent
								.getAction())) {
							news = info;
							recommends.remove(info);
							break;
						}
					}
				}
				result.addAll(recommends);
				if (null != news) {
					// Inserted after the rest are appended. For example, with 20 items after
					// addAll, it lands at index 18, so exactly two items follow it.
					result.add(result.size() - 2, news);
				}
			}
		} else {
			// Without defaults, the recommended list is returned as is, so the classic,
			// clean-master and scene entries keep their original places.
			result = recommends;
		}
		return result;
	}

	@Override
	public Bitmap getShortcutIcon(ShortcutInfo info) {
		Intent intent = info.intent;
		// The registry's icon is used whenever it knows the intent's action. Otherwise the base
		// class resolves the icon by id, and that is also the path for shortcuts without an
		// intent.
		return (intent != null && registry.containsItem(intent
				.getAction())) ? registry.getIcon(intent
				.getAction())
				: getIconById(info.id);
	}

	@Override
	public Bitmap getIconByAction(String action) {
		// The argument is compared with each item's id, not with its intent action. The method
		// returns null when nothing matches or when any step throws, because both errors and
		// exceptions are caught.
		Bitmap bmp = null;

		String iconName = null;
		try {
			// The dock skin is fetched before the search, so a failure in this chain also ends in
			// the catch blocks and a null result.
			DockTheme skin = NextThemeManager.getInstance().mixManager.shareModel.dock;
			DockItem item;
			for (int i = 0, count = items.size(); i < count; i++) {
				item = items.get(i);
				if (item.id.equals(action)) {
					iconName = item.iconName;
					break;
				}
			}

			// A matched item takes its bitmap from the current theme's dock skin by iconName. The
			// bundled lite drawables below are reached only when no loaded item's id matches.
			if (iconName != null) {
				ThemeDrawable drawable = skin.getDrawable(iconName);
				if (drawable != null) {
					bmp = drawable.getBitmap();
				}
			} else if (LiteConfig.isLite) {
				// A null argument can reach this point, because no item id equals null.
				if(action==null){
					return null;
				}
				if (action.equals("next_key_cell")) {
					return BitmapFactory.decodeResource(context.getResources(),
							R.drawable.next_key_cell);
				} else if (action.equals("next_key_dock")) {
					return BitmapFactory.decodeResource(context.getResources(),
							R.drawable.next_key_dock);
				} else if (action.equals("next_key_gesture")) {
					return BitmapFactory.decodeResource(context.getResources(),
							R.drawable.next_key_gesture);
				}
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmp;
	}

}
