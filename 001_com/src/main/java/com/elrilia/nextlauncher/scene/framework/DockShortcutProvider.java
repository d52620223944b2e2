/*
 * Maintains the launcher's built-in dock shortcuts and merges them with the entries held by
 * RecommendedItemRegistry. loadShortcuts builds the fixed DockItem list, and findShortcut,
 * getItems, getShortcutIcon and getItemState consult both that list and the registry.
 * runShortcutAction first resolves the action through findShortcut, then branches on its string to
 * open an activity, show a launcher layer, post a LauncherApplication message or hand off to the
 * registry, and returns an int code. A single shared instance built from the application context
 * is reached through getInstance, and in lite mode some actions run only through an upgrade dialog
 * that receives the work as a Runnable.
 */
package com.elrilia.nextlauncher.scene.framework;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.Toast;

import com.elrilia.data.AbstractShortcutManager;
import com.elrilia.data.DockItem;
import com.elrilia.data.RecommendedItemRegistry;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.ModelFlags;
import com.elrilia.nextlauncher.LauncherActivity;
import com.elrilia.nextlauncher.LauncherSceneActivity;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.LauncherScreen;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.lite.IconLoader;
import com.elrilia.nextlauncher.lite.LiteConfig;
import com.elrilia.nextlauncher.lite.LiteDialogHelper;
import com.elrilia.nextlauncher.scene.preference.activity.DeskSettingSceneMainActivity;
import com.elrilia.nextlauncher.theme.SceneThemeManager;
import com.elrilia.nextlauncher.theme.resources.DockStyle;
import com.elrilia.nextlauncher.themeManager.ThemeManageActivity;
import com.elrilia.nextlauncher.update.StatisticsUploader;
import com.elrilia.theme.element.ThemeDrawable;
import com.elrilia.util.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 自定义快捷方式需要在这里维护
 */
public class DockShortcutProvider extends AbstractShortcutManager {
	
	
	/**
	 * Actions that isSystemAction reports as custom ones; an action absent here returns false
	 * there even if runShortcutAction handles it, as with SHOW_MENU or ICON_EDIT.
	 */
	private static final String[] featureActions = {
										
										//自定义手势
										"com.evrotia.intent.action.SHOW_DIYGESTURE",
										
										//分屏效果
										"com.evrotia.intent.action.SCREENEFFECT",
										//图标效果
										"com.evrotia.intent.action.ICONEFFECT",
										//显示或隐藏Dock
										"com.evrotia.intent.action.SHOW_HIDE_DOCK",
										//显示或隐藏状态栏
										"com.evrotia.intent.action.SHOW_HIDE_STATUSBAR",
										//混合主题
										"com.evrotia.intent.action.THEMEMIX",
										
										//主屏幕
										"com.evrotia.intent.action.SHOW_MAIN_SCREEN",
										//主dock条
										"com.evrotia.intent.action.SHOW_MAIN_DOCK"
	};
	
	/**
	 * Lazily created by getEffectFlags; runShortcutAction sets the SCREENEFFECT entry from 0 to 1
	 * once that action has run.
	 */
	private HashMap effectFlags;
	
	private static DockShortcutProvider sInstance = null;
	
	/**
	 * Builds the instance on first call only; later calls ignore their context argument and return
	 * the same object.
	 */
	public static DockShortcutProvider getInstance(Context context) {
		if (sInstance == null) {
			// Passing the application context rather than the caller's keeps the long-lived
			// instance from holding on to an activity.
			Context appContext = context.getApplicationContext();
			sInstance = new DockShortcutProvider(appContext); 
		}
		return sInstance;
	}

	public DockShortcutProvider(Context context) {
		super(context);
		// The registry is needed by most lookups below, so it is fetched once here instead of per
		// call.
		registry = RecommendedItemRegistry.getInstance(context);
	}
	
	@Override
	public ShortcutInfo findShortcut(String action) {
		// When the genuine version is detected the buy-genuine action resolves to nothing, so
		// runShortcutAction on it returns -1 as well.
		if ("com.evrotia.intent.action.BUYGENUINEVERSION".equals(action)
				&& IconLoader.isGenuineVersion(context)) {
			// 当前是优选版则不再添加优选版提醒快捷方式
			return null;
		}

		// Entries loaded by this class come first; the registry is asked only when the parent
		// lookup finds nothing.
		ShortcutInfo entry = super.findShortcut(action);
		if (entry == null) {
			entry = registry.getShortcutInfo(action);
		}
		return entry;
	}

    @Override
	public void loadShortcuts() {
		// Each call replaces the list with a fresh one rather than appending, so repeated loads do
		// not duplicate entries.
		items = new ArrayList<DockItem>();
		
		DockItem item0 = new DockItem("scene_dock_lock_screen", "com.evrotia.intent.action.LOCK_SCREEN", "dock_lock_screen", R.string.dock_lock_screen);
		items.add(item0);

		// This entry passes the same action string for all three text arguments instead of
		// separate scene and icon names.
		DockItem item1 = new DockItem(
				"com.evrotia.intent.action.PRODUCTMANUALS",
				"com.evrotia.intent.action.PRODUCTMANUALS",
				"com.evrotia.intent.action.PRODUCTMANUALS",
				R.string.product_manuals);
		items.add(item1);
		
		DockItem item2 = new DockItem("scene_dock_dial", "com.evrotia.intent.action.DIAL", "dock_dial", R.string.customname_dial);
		items.add(item2);
		
		DockItem item3 = new DockItem("scene_dock_contact", "com.evrotia.intent.action.CONTACT", "dock_contact", R.string.customname_contacts);
		items.add(item3);

		DockItem item5 = new DockItem("scene_dock_appdraw", "com.evrotia.intent.action.SHOW_FUNCMENU", "dock_appdraw", R.string.customname_Appdrawer);
		items.add(item5);
		
		DockItem item6 = new DockItem("scene_dock_sms", "com.evrotia.intent.action.SMS", "dock_sms", R.string.customname_sms);
		items.add(item6);
		
		DockItem item7 = new DockItem("scene_dock_menu", "com.evrotia.intent.action.SHOW_MENU", "dock_menu", R.string.customname_menu);
		items.add(item7);
		
		DockItem item8 = new DockItem("scene_dock_browser", "com.evrotia.intent.action.BRWSER", "dock_browser", R.string.customname_browser);
		items.add(item8);

		DockItem item10 = new DockItem("dock_add_localtheme", "com.evrotia.intent.action.THEME", "dock_add_localtheme", R.string.dock_edit_theme);
		items.add(item10);
		
		//Dock桌面编辑条-添加混合Widget功能
		DockItem item10Widget = new DockItem("dock_widget_manager", "com.evrotia.intent.action.WIDGET_MANAGER", "dock_add_next_widget", R.string.next_widget_manage);
		items.add(item10Widget);
		
		// 图标编辑
		DockItem item11 = new DockItem("dock_icon_edit", "com.evrotia.intent.action.ICON_EDIT", "dock_icon_edit", R.string.dock_edit_iconedit);
		items.add(item11);

		// 自定义手势
		DockItem item12 = new DockItem("dock_custom_gesture", "com.evrotia.intent.action.SHOW_DIYGESTURE", "dock_custom_gesture", R.string.customname_diygesture);
		items.add(item12);
		// 特效效果
		DockItem item13 = new DockItem("dock_screen_effect", "com.evrotia.intent.action.SCREENEFFECT", "dock_screen_effect", R.string.next_key_mix_effect);
		items.add(item13);
		
		DockItem item14 = new DockItem("dock_show_screen_preview", "com.evrotia.intent.action.SHOW_PREVIEW", "dock_show_screen_preview", R.string.mix_theme_preview);
        items.add(item14);
        
		DockItem item15 = new DockItem("dock_show_notification", "com.evrotia.intent.action.SHOW_EXPEND_BAR", "dock_show_notification", R.string.customname_shownotification);
        items.add(item15);
        
		DockItem item16 = new DockItem("dock_show_starbar", "com.evrotia.intent.action.SHOW_HIDE_STATUSBAR", "dock_show_starbar", R.string.customname_starbar);
        items.add(item16);
        
		DockItem item17 = new DockItem("dock_show_dock", "com.evrotia.intent.action.SHOW_HIDE_DOCK", "dock_show_dock", R.string.customname_showdock);
        items.add(item17);
        
		DockItem item9 = new DockItem("dock_show_nextsetting", "com.evrotia.intent.action.SHOW_PREFERENCES", "dock_show_nextsetting", R.string.launcher_setting);
        items.add(item9);
        
        DockItem item18 = new DockItem("dock_show_main_screen", "com.evrotia.intent.action.SHOW_MAIN_SCREEN", "dock_show_main_screen", R.string.customname_showmainscreen);
        items.add(item18);
        
        DockItem item19 = new DockItem("dock_show_main_dock", "com.evrotia.intent.action.SHOW_MAIN_DOCK", "dock_show_main_dock", R.string.customname_showmaindock);
        items.add(item19);
        
        // Added with a null icon name and enabled set to false, so getIconByAction cannot find a
        // theme image for it.
        DockItem item20 = new DockItem("scene_update",
                        "com.dianxinos.optimizer.duplay.action.DUPLAY", null, R.string.ad_clean_master);
        item20.enabled = false;
        items.add(item20);
	}

	/**
	 * 判断是不是自定义项action
	 */
	@Override
	public boolean isSystemAction(final Intent intent) {
		// A null intent, or one whose action is null, matches none of the strings and yields
		// false.
		if (intent != null) {
			for (String act : featureActions) {
				if (act.equals(intent.getAction())) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public int  runShortcutAction(String action) {
		// Both an unknown action and a missing launcher host return -1 before any branch runs.
		if (findShortcut(action) == null) {
			return -1;
		}
		
		LauncherScreen mainScreen = LauncherApplication.getLauncherHost();
		if (mainScreen == null) {
			return -1;
		}
		
		// Default code for branches that set nothing else; the contacts and SMS branches lower it
		// to 1 only when opening succeeds, and theme, preferences, a successful lock screen and
		// custom gesture set 3.
		int returnValue = 2;
		
		if (action.equals("com.evrotia.intent.action.CONTACT")) {
				if (openContacts()) {
					returnValue = 1;
				} 
		} else if (action.equals("com.evrotia.intent.action.SMS")) {
			if (openSms()) {
				returnValue = 1;
			} 
		} else if (action.equals("com.evrotia.intent.action.SHOW_MENU")) {
			// Layer ids 14 and 2 are passed to showLayer unchanged, with no extra arguments.
			mainScreen.showLayer(14, false, new Object[0]);
		} else if (action.equals("com.evrotia.intent.action.SHOW_FUNCMENU")) {
			mainScreen.showLayer(2, false, new Object[0]);
		} else if (registry.containsItem(action)) {
			registry.runAction(action);
		} else if (action.equals("com.evrotia.intent.action.THEME")) {
			returnValue = 3;
			Intent intent = new Intent(context, ThemeManageActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The extra key is spelled exactly as the receiving activity reads it; changing the
			// spelling would drop the value.
			intent.putExtra("android.intent.extra.entey.ID", 5);
			context.startActivity(intent);
		} else if (action.equals("com.evrotia.intent.action.WIDGET_MANAGER")) {
			LayerManager.getInstance().showWidgetPick(0);
		} else if (action.equals("com.evrotia.intent.action.SHOW_PREVIEW")) {
			// Many branches post message 236 and differ only in the single integer passed in the
			// argument array.
			LauncherApplication.postMessage(-1, null, 236,  0, new Object[]{4});
		} else if (action.equals("com.evrotia.intent.action.SHOW_EXPEND_BAR")) {
			// 在三星4.4的手机上禁止下拉通知栏
			if (DeviceInfo.hasSamsungModelPrefix()
					&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Toast.makeText(context, R.string.customname_shownotification_error, Toast.LENGTH_SHORT).show();
			} else {
				LauncherApplication.postMessage(-1, null, 236,  0, new Object[]{6});
			}
		} else if (action.equals("com.evrotia.intent.action.SHOW_HIDE_STATUSBAR")) {
			LauncherApplication.postMessage(-1, null, 236,  0, new Object[]{7});
		} else if (action.equals("com.evrotia.intent.action.SHOW_HIDE_DOCK")) {
			LauncherApplication.postMessage(-1, null, 236, 0, new Object[]{9});
		} else if (action.equals("com.elrilia.nextlauncher.intent.action.SHOW_HIDE_NEXT_KEY")) {
			LauncherApplication.postMessage(-1, null, 236, 0, new Object[]{16});
		} else if (action.equals("com.evrotia.intent.action.SHOW_PREFERENCES")) {
			returnValue = 3;
			Intent intent = new Intent(context,
					DeskSettingSceneMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// A failed start is printed and swallowed, so the method still returns 3.
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (action.equals("com.evrotia.intent.action.SHOW_MAIN_SCREEN")) {
			LauncherApplication.postMessage(-1, null, 236,  0, new Object[]{2});
		} else if (action.equals("com.evrotia.intent.action.SHOW_MAIN_DOCK")) {
			LauncherApplication.postMessage(-1, null, 236, 0, new Object[]{23});
		} else if (action.equals("com.evrotia.intent.action.DIAL")) {
			LauncherApplication.postMessage(-1, null, 236, 0, new Object[]{24});
		} else if (action.equals("com.evrotia.intent.action.BRWSER")) {
			LauncherApplication.postMessage(-1, null, 236, 0, new Object[]{27});
		} else if (action.equals("com.evrotia.intent.action.LOCK_SCREEN")) {
			if (lockScreen()) {
				returnValue = 3;
			}
		} else if (registry.containsItem(action)) {
			registry.runAction(action);
		} else if (action.equals("com.evrotia.intent.action.ICON_EDIT")) {
			// The icon edit work is wrapped in a Runnable so that lite mode can defer it behind
			// the upgrade dialog while the full build runs it at once.
			Runnable run = new IconEditTask(this);
			
			if (LiteConfig.isLite) {
				// The launcher host is cast to the scene or classic activity type depending on
				// ModelFlags.getModel(); the dialog needs the concrete activity.
				if (ModelFlags.getModel()) {
					LiteDialogHelper.showUpgradeDialog((LauncherSceneActivity) LauncherApplication.getLauncherHost(), run, 3, "icon_edit");
				} else {
					LiteDialogHelper.showUpgradeDialog((LauncherActivity) LauncherApplication.getLauncherHost(), run, 3, "icon_edit");
				}
			} else {
				run.run();
			}
	
			// The statistics task is scheduled whether or not the lite dialog later runs the edit
			// task.
			StatisticsUploader.scheduleTask(context.getApplicationContext(), "key_005", null);
		} else if (action.equals("com.evrotia.intent.action.SCREENEFFECT")) {
			LauncherApplication.postMessage(-1, null, 236, 0, new Object[]{22});
			StatisticsUploader.scheduleTask(context.getApplicationContext(), "key_006", null);
			// Records that the screen effect action has been used by setting its flag to 1.
			getEffectFlags().put("com.evrotia.intent.action.SCREENEFFECT", 1);
		} else if (action.equals("com.evrotia.intent.action.SHOW_DIYGESTURE")) {
			returnValue = 3;
			
			Runnable run = new CustomGestureTask(this);
			
			if (LiteConfig.isLite) {
				// Unlike the icon edit and icon effect branches, this passes the stored context
				// rather than the launcher host to the dialog.
				LiteDialogHelper.showUpgradeDialog(context, run, 1, "custom_gesture");
			} else {
				run.run();
			}
			
			StatisticsUploader.scheduleTask(context.getApplicationContext(), "key_007", null);
		} else if (action.equals("com.evrotia.intent.action.ICONEFFECT")) {
			Runnable run = new IconEffectTask(this);
	
			if (LiteConfig.isLite) {
				LiteDialogHelper.showUpgradeDialog((LauncherSceneActivity) LauncherApplication.getLauncherHost(), run, 1, "icon_click");
			} else {
				run.run();
			}
			
			StatisticsUploader.scheduleTask(context.getApplicationContext(), "key_003", null);
		}
		
		return returnValue;
	}

	@Override
	public int  getItemState(ShortcutInfo si) {
		// A negative status from the parent means the id is not one of this class's items; the
		// registry's title resource for the intent's action is returned instead.
		int ret = getStatusById(si.id);
		if (ret < 0 && si.intent != null) {
			return registry.getTitleRes(si.intent.getAction());
		}
		return ret;
	}
	
	@Override
	public ArrayList getItems() {
		// When the default list is null, the recommended list is returned as it is, which may
		// itself be null.
		ArrayList<ShortcutInfo> commonItems = getDefaultItems();
		ArrayList<ShortcutInfo> recommendedItems = getRecommendedItems();
		
		if (commonItems == null) {
			return recommendedItems;
		}
		
		if (recommendedItems != null) {
			for (ShortcutInfo item : recommendedItems) {
				// The first recommended entry with the CLEANMASTER action is moved to index 9 of
				// the default list, so that list must already hold at least nine items or add
				// throws IndexOutOfBoundsException.
				if (item.intent != null 
						&& "com.evrotia.intent.action.CLEANMASTER".equals(item.intent.getAction())) {
					recommendedItems.remove(item);
					commonItems.add(9, item);
					// Breaking right after the removal keeps the for-each loop from continuing
					// over a list it has just changed.
					break;
				}
			}
			// The remaining recommended entries follow all default ones, so the merged order is
			// defaults, the moved entry at index 9, then the rest.
			commonItems.addAll(recommendedItems);
		}
		
		return commonItems;
	}
	
	@Override
	public Bitmap getShortcutIcon(ShortcutInfo si) {
		Bitmap drawable = null;
		Intent rIntent = si.intent;
		// Registry icons take priority for any intent whose action the registry knows; everything
		// else, including entries with a null intent, falls back to the parent's lookup by id.
		if (rIntent != null
				&& registry.containsItem(rIntent.getAction())) {
			drawable = registry.getIcon(rIntent.getAction());
		} else {
			drawable = getIconById(si.id);
		}

		return drawable;
	}
	
	@Override
	public Bitmap getIconByAction(String action) {
		// Icons come from the current scene theme's dock style, so the same action can yield a
		// different bitmap after a theme change.
		DockStyle bitmapSource = SceneThemeManager.getInstance().sceneController.shareSource.dockStyle;
		String icon = null;
		int size = items.size();
		for(int i = 0; i < size; i++) {
			DockItem item = items.get(i);
			// Takes the icon name of the first item whose id equals the action; with no match, or
			// a null icon name, the result is null.
			if (item.id.equals(action)) {
				icon = item.iconName;
				break;
			}
		}
		Bitmap bitmap = null;
		if (icon != null) {
			com.elrilia.theme.value.ImageThemeItem drawable = bitmapSource.getImage(icon);
			// A missing theme image gives a null bitmap rather than an exception.
			bitmap = drawable == null ? null : drawable.getBitmap();
		}
		return bitmap;
	}
	
	public HashMap getEffectFlags() {
		// The SCREENEFFECT entry starts at 0, so callers can read it before the action has ever
		// run.
		if (effectFlags == null) {
			effectFlags = new HashMap();
			effectFlags.put("com.evrotia.intent.action.SCREENEFFECT", 0);
		}
		return effectFlags;
	}
}
