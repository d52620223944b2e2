/*
 * Shows the launcher's eight-item settings menu as a GL grid. The constructor builds the items
 * from the current menu theme and string resources, and onFinishInflate binds them to the grid.
 * onItemClick first checks the menu container, dock and screen lock. It then either plays a shared
 * scale-and-fade animation or starts an activity, and in the second case posts a MenuDismissTask
 * to close the menu. handleMessage, registered with LauncherApplication, refreshes the theme and
 * toggles the "new" markers. Item order is shared by the title and icon arrays, the switch
 * positions and the child indices used in handleMessage.
 */
package com.elrilia.nextlauncher.pref.glmenu;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLAdapterView;
import com.go.gl.widget.GLGridView;
import com.go.gl.widget.GLImageView;
import com.elrilia.data.DockShortcutManager;
import com.elrilia.util.ToastHelper;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.LayerCallback;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.classic.dock.Dock;
import com.elrilia.nextlauncher.lite.LauncherHelper;
import com.elrilia.nextlauncher.lite.FeatureFlags;
import com.elrilia.nextlauncher.pref.settings.FeatureSettings;
import com.elrilia.nextlauncher.pref.base.MenuItem;
import com.elrilia.nextlauncher.preference.activity.DeskSettingMainActivity;
import com.elrilia.nextlauncher.theme.IconThemeManager;
import com.elrilia.nextlauncher.theme.skin.SettingMenuTheme;
import com.elrilia.nextlauncher.update.StatsReporter;
import com.elrilia.theme.value.ImageThemeItem;

import java.util.ArrayList;

public class GLSettingMenu extends GLLinearLayout implements GLAdapterView.OnItemClickListener, LayerCallback {
	private GLGridView gridView;
	private MenuAdapter adapter;
	private OnMenuListener menuListener;
	/**
	 * Raw list of MenuItem objects in grid-position order. refreshMenu rewrites entries by index,
	 * so the list must keep its eight items.
	 */
	private ArrayList menuItems;
	private Animation hideAnimation;
	private Animation showAnimation;
	/**
	 * Canvas alpha multiplier from 0 to 255, applied in draw. It starts at 0.
	 */
	int alpha=0;
	/**
	 * Built once and reused for every click, so its listener keeps the container passed on the
	 * first build.
	 */
	private AnimationSet scaleAnimationSet;

	public GLSettingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The items must exist before the adapter is created from menuItems. The grid itself is
		// bound later, in onFinishInflate.
		initMenuItems(mContext);
		adapter = new MenuAdapter(mContext, 0, menuItems);
		// Registering means handleMessage receives LauncherApplication messages.
		LauncherApplication.registerHandler(this);
	}
	
	public void setOnMenuListener(OnMenuListener listener) {
		menuListener = listener;
	}

	/**
	 * 初始化菜单数据
	 * 
	 * @param context
	 *            上下文对象
	 */
	private void initMenuItems(Context context) {
		menuItems=new ArrayList();

		// Each index here is the grid position that onItemClick switches on. The titles at
		// positions 4 and 7 come from LauncherHelper, so they vary.
		int menuItemsName[] = {
				R.string.setting_addwidget, R.string.setting_3dwidget,
				R.string.setting_wallpaper, R.string.dock_edit_theme,
				LauncherHelper.getScreenEditorTitleRes(context),
				R.string.setting_desksetting,
				R.string.setting_syssetting,
				LauncherHelper.getFeedbackTitleRes(mContext),
				};

		IconThemeManager themeMgr = IconThemeManager.getInstance();

		SettingMenuTheme menuTheme = themeMgr.sceneController.shareSource.menu;
		setBackgroundDrawable(menuTheme.getBackground().getDrawable());

		ImageThemeItem feedbackThemeItem = LauncherHelper.resolveThemeItem(mContext, menuTheme);
		ImageThemeItem itemThemeItem = LauncherHelper.resolveThemeIcon(mContext, menuTheme);
		// Must line up one-to-one with menuItemsName. The loop below runs over this array's
		// length, which is 8, and indexes the titles with it.
		ImageThemeItem[] iconThemeItems = new ImageThemeItem[] {
				menuTheme.getAddIcon(), menuTheme.getWidgetIcon(), menuTheme.getWallpaperIcon(),
				menuTheme.getIndividuationIcon(), itemThemeItem, menuTheme.getLauncherIcon(),
				menuTheme.getSystemIcon(), feedbackThemeItem };

		Resources res = context.getResources();

		String[] menuItemsTitle = new String[] {
				res.getString(menuItemsName[0]),
				res.getString(menuItemsName[1]),
				res.getString(menuItemsName[2]),
				res.getString(menuItemsName[3]),
				res.getString(menuItemsName[4]),
				res.getString(menuItemsName[5]),
				res.getString(menuItemsName[6]),
				res.getString(menuItemsName[7])};

		for (int i = 0; i < iconThemeItems.length; i++) {
			MenuItem item = new MenuItem();
			item.icon = iconThemeItems[i].drawableValue;
			item.title = menuItemsTitle[i];
			menuItems.add(item);
		}

	}

	@Override
	protected void onFinishInflate() {
		// Binds the adapter built in the constructor. gridView stays null until this runs.
		gridView = (GLGridView)findViewById(R.id.menu_gridview);
		gridView.setBackgroundColor(Color.TRANSPARENT);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		
		IconThemeManager themeMgr = IconThemeManager.getInstance();
		SettingMenuTheme menuTheme = themeMgr.sceneController.shareSource.menu;
		gridView.setSelector(menuTheme.getDrawable("item_select_bg").getDrawable());
	}

	@Override
	public void onItemClick(GLAdapterView<?> parent, GLView view, int position, long id) {
		LauncherHost lwc = LauncherApplication.getLauncherHost();
		if (lwc == null) {
			return;
		}
		// The layers are fetched by fixed ids and cast to MenuContainer and Dock.
		MenuContainer container = (MenuContainer) lwc.getLayer(14);
		Dock dock = (Dock) lwc.getLayer(5);
		// Taps are ignored while the menu is hidden, while it is animating, or while the dock is
		// locked.
		if (!container.isMenuShown() 
				|| container.isInAnimation()
				|| dock.isDockLocked()) {
			return;
		}
		
		// 桌面锁定时，第0、1、4项菜单不允许使用
		if (LauncherApplication.getSettingsManager().getScreenSettings().isScreenLocked() 
				&& (position == 0 || position == 1 || position == 4)) {
			performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
			gridView.setSelection(-1);
			ToastHelper.show(R.string.screen_locked);
			return;
		}
		container.onMenuItemSelected();
		
		String event = null;
		// 未播放缩放动画的菜单项需直接关闭菜单
		boolean hide = false;
		// Recorded before any animation starts.
		selectedPosition = position;
		switch (position) {
			case 0 :
				// The animated cases leave hide false, so no MenuDismissTask is posted for them.
				startAnimation(createScaleAnimation(container));
				event = "menu_add";
				break;
			case 1 :
				startAnimation(createScaleAnimation(container));
				event = "menu_widget";
				break;
			case 2 :
				startAnimation(createScaleAnimation(container));
				event = "menu_wall";
				break;
			case 3 :
				{
					// After opening the store, the menu is marked as leaving and the "new" marker
					// is made invisible. The same flag is also persisted as false in the
					// background.
					DockShortcutManager.getInstance(mContext).openThemeStore(mContext, "200", true);
					container.setLeaving(true);
					GLImageView newIndicator = (GLImageView) view.findViewById(R.id.glmenu_new_image2);
					FeatureSettings.saveFeatureInBackground("dock_visual", false);
					newIndicator.setVisibility(4);
					event = "menu_theme";
					hide = true;
				}
				break;
			case 4 :
				{
					GLImageView newIndicator = (GLImageView) view.findViewById(R.id.glmenu_new_image);
					newIndicator.setVisibility(4);
					event = "menu_edit";
					// Lite builds turn this item into share: the event is renamed and action -112
					// is performed, but the scale animation still plays.
					if (FeatureFlags.isLiteVersion) {
						event = "menu_share";
						FeatureSettings.saveFeatureInBackground("share", false);
						LauncherApplication.getLauncherHost().getActionHandler().performAction(-112);
					}
					startAnimation(createScaleAnimation(container));
				}
				break;
			case 5 :
				{
					Intent intent = new Intent(mContext, DeskSettingMainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// If the start fails, the container is not marked as leaving. hide is still
					// set and "menu_set" is still reported.
					try {
						mContext.startActivity(intent);
						container.setLeaving(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					GLImageView newIndicator = (GLImageView) view.findViewById(R.id.glmenu_new_image);
					newIndicator.setVisibility(4);	
					FeatureSettings.saveFeatureInBackground("dock_desksetting", false);
					event = "menu_set";
					hide = true;
				}
				break;
			case 6 :
				{
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					try {
						mContext.startActivity(intent);
						container.setLeaving(true);
						// event is set only after a successful start, so a failed launch reports
						// nothing.
						event = "menu_set_sys";
					} catch (Exception e) {
						e.printStackTrace();
					}
					hide = true;
				}
				break;
			case 7 :
				startAnimation(createScaleAnimation(container));
				event = "menu_feedback";
				if (FeatureFlags.isLiteVersion) {
					event = "menu_update";
				}
				break;
			// Any other position just closes the menu.
			default :
				hide = true;
				break;
		}
		
		if (event != null) {
			StatsReporter.report(getApplicationContext(), event, null);
		}
		if (hide) {
			// Posted, so the dismissal runs after this click has been handled.
			post(new MenuDismissTask(this, container));
		}
		if (menuListener != null) {
			menuListener.onPageSelected(position);
		}
		// Sent after every click that passes the checks, whatever the position.
		LauncherApplication.sendMessage(5, null, 2009, 0, null);
	}
	
	public Animation getShowAnimation() {
		if (showAnimation == null) {
			// Created lazily with a 650 ms duration and reused afterwards.
			showAnimation = new FadeOutAnimation(this);
			showAnimation.setDuration(650);
		}
		return showAnimation;
	}
	
	public Animation getHideAnimation() {
		if (hideAnimation == null) {
			hideAnimation = new FadeInAnimation(this);
			hideAnimation.setDuration(650);
		}
		return hideAnimation;
	}
	int selectedPosition;

	private Animation createScaleAnimation(MenuContainer container) {
		if (scaleAnimationSet == null) {
			scaleAnimationSet = new AnimationSet(true);
			// Scales from 1x to 3x on both axes. The whole set runs for 250 ms.
			ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 3.0f, 1.0f, 3.0f,
					1, 0.5f, 
					1, 0.85f);
			MenuAlphaAnimation alphaAnimation = new MenuAlphaAnimation(this);
			scaleAnimationSet.addAnimation(scaleAnimation);
			scaleAnimationSet.addAnimation(alphaAnimation);
			scaleAnimationSet.setDuration(250);
			scaleAnimationSet.setAnimationListener(new MenuAnimationListener(this,
					container));
		}
		return scaleAnimationSet;
	}
	
	
	@Override
	public void draw(GLCanvas canvas){
		// The canvas alpha is restored afterwards, so the multiplier does not carry over to later
		// drawing.
		int alhpaBackup =canvas.getAlpha();
		// The full value 255 is skipped because multiplying by it changes nothing. For example,
		// 128 draws at about half opacity, and 0 draws nothing visible.
		if(alpha!=255){
		    canvas.multiplyAlpha(alpha);
		}
		canvas.setCullFaceEnabled(false);
		super.draw(canvas);
		canvas.setCullFaceEnabled(true);
		canvas.setAlpha(alhpaBackup);
	}
	

	/**
	 * 刷新主题
	 */
	public void refreshMenu() {

		if (menuItems == null) {
			menuItems = new ArrayList();
		}
		
		IconThemeManager themeMgr = IconThemeManager.getInstance();
		SettingMenuTheme menuTheme = themeMgr.sceneController.shareSource.menu;
		setBackgroundDrawable(menuTheme.getBackground().getDrawable());
		ImageThemeItem feedbackThemeItem = LauncherHelper.resolveThemeItem(mContext, menuTheme);
		ImageThemeItem itemThemeItem = LauncherHelper.resolveThemeIcon(mContext, menuTheme);
		ImageThemeItem[] iconThemeItems = new ImageThemeItem[] {
				menuTheme.getAddIcon(), menuTheme.getWidgetIcon(), menuTheme.getWallpaperIcon(),
				menuTheme.getIndividuationIcon(), itemThemeItem, menuTheme.getLauncherIcon(),
				menuTheme.getSystemIcon(), feedbackThemeItem };

		Resources res = mContext.getResources();

		int menuItemsName[] = {
				R.string.setting_addwidget, R.string.setting_3dwidget,
				R.string.setting_wallpaper, R.string.dock_edit_theme,
				LauncherHelper.getScreenEditorTitleRes(mContext),
				R.string.setting_desksetting,
				R.string.setting_syssetting,
				LauncherHelper.getFeedbackTitleRes(mContext)};
		String[] menuItemsTitle = new String[] {
				res.getString(menuItemsName[0]),
				res.getString(menuItemsName[1]),
				res.getString(menuItemsName[2]),
				res.getString(menuItemsName[3]),
				res.getString(menuItemsName[4]),
				res.getString(menuItemsName[5]),
				res.getString(menuItemsName[6]),
				res.getString(menuItemsName[7])};

		MenuItem item;
		for (int i = 0; i < iconThemeItems.length; i++) {
			// Existing items are updated in place. notifyDataSetInvalidated then makes the grid
			// rebuild its cells.
			item = (MenuItem) menuItems.get(i);
			if (item != null) {
				item.icon = iconThemeItems[i].drawableValue;
				item.title = menuItemsTitle[i];
			}
		}

		adapter.notifyDataSetInvalidated();
		// gridView is still null if this runs before inflation finishes.
		if (gridView != null) {
			gridView.setSelector(menuTheme.getDrawable("item_select_bg").getDrawable());
		}
	}

	@Override
	public boolean handleMessage(Object fromObject, int msgId, int param, Object... objects) {
		switch (msgId) {
		// Message 1143 reapplies the current menu theme.
		case 1143: {
			refreshMenu();
		}
			break;
		case 2018: {
			// getChildAt returns null when that cell is not laid out, and the marker is then left
			// alone. Visibility 4 is View.INVISIBLE.
			GLView indicator4 = gridView.getChildAt(4);
			if (indicator4 != null) {
				GLView newIndicator4 = indicator4
						.findViewById(R.id.glmenu_new_image);
				newIndicator4.setVisibility(4);
			}
			break;
		}
		case 2019: {
			// The reverse of click case 3: the marker becomes VISIBLE (0) and its flag is
			// persisted as true.
			GLView indicator3 = gridView.getChildAt(3);
			if (indicator3 != null) {
				GLImageView newIndicator3 = (GLImageView) indicator3
						.findViewById(R.id.glmenu_new_image2);
				newIndicator3.setVisibility(0);
				FeatureSettings.saveFeatureInBackground("dock_visual", true);
			}
			break;
		}
		case 2023: {
			GLView indicator = gridView.getChildAt(4);
			if (indicator != null) {
				GLView newIndicator = indicator
						.findViewById(R.id.glmenu_new_image);
				newIndicator.setVisibility(4);
			}
			break;
		}
		default :
			break;
		}
		// Every message id, handled or not, returns false.
		return false;
	}

	@Override
	public long getLayerId() {
		// Fixed id under which this menu is known as a layer.
		return 26;
	}

}
