/*
 * Gives the app drawer one shared, lazily built access point to its stored preferences. The
 * constructor captures three preference objects from the application's settings manager, and each
 * getter reads from one of them at call time. Setters change those same objects and then ask for
 * an asynchronous save. Only the folder prefs can be re-fetched later, with reloadGridPrefs. Page
 * count, orientation and the first-folder guide flag skip the cached objects and go to their
 * owners on every call.
 */
package com.elrilia.nextlauncher.appdrawer;

import android.content.Context;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.iconedit.AppNameStyleManager;
import com.elrilia.nextlauncher.iconedit.IconTextLabel;
import com.elrilia.nextlauncher.pref.PrefManager;
import com.elrilia.nextlauncher.pref.settings.AppDrawerSettings;
import com.elrilia.nextlauncher.pref.settings.CleanConfig;
import com.elrilia.nextlauncher.pref.settings.GestureSetting;
import com.elrilia.nextlauncher.pref.settings.PerformanceState;
import com.elrilia.nextlauncher.prefs.GuideSettings;

import java.text.MessageFormat;

import junit.framework.Assert;

/**
 * 应用设置管理类
 * <br>功能简述：获取应用配置项
 */
public class AppDrawerSetting {
	private Context context = null;
	private CleanConfig drawerPrefs = null;
	private AppDrawerSettings gridPrefs = null;
	private PerformanceState extraPrefs = null;
	private PrefManager prefsManager = null;
	private static AppDrawerSetting instance = null;

	/**
	 * Fails fast with a JUnit assertion error if the application context, the options object or
	 * the folder prefs are null; the entity prefs are taken without a check.
	 */
	private AppDrawerSetting() {
		AppDrawerLog.debug(this.getClass(), "AppdrawerSetting", "new()");
		context = LauncherApplication.getInstance();
		Assert.assertNotNull(context);
		prefsManager = LauncherApplication.getSettingsManager();
		drawerPrefs = LauncherApplication.getSettingsManager().getOptions();
		Assert.assertNotNull(drawerPrefs);
		gridPrefs = LauncherApplication.getSettingsManager().getFolderPrefs();
		Assert.assertNotNull(gridPrefs);
		extraPrefs = LauncherApplication.getSettingsManager().getEntityPrefs();
	}

	/**
	 * Checks for null outside and again inside the class lock, so callers only synchronize while
	 * no instance exists, and the instance is built under the lock.
	 */
	public static AppDrawerSetting getInstance() {
		if (instance == null) {
			synchronized (AppDrawerSetting.class) {
				if (instance == null) {
					instance = new AppDrawerSetting();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Replaces only the cached folder prefs; without this call, getters and setSortMode keep
	 * working on the object fetched in the constructor.
	 */
	public void reloadGridPrefs() {
		gridPrefs = LauncherApplication.getSettingsManager().getFolderPrefs();
	}

	/**
	 * Turns the stored icon style number into a string key and looks up the matching label style;
	 * getAppNameStyle does the same lookup.
	 */
	public IconTextLabel getIconEditor() {
		return AppNameStyleManager.findStyle(context, String.valueOf(drawerPrefs.getIconStyle()));
	}

	public boolean isAutoSortEnabled() {
		return gridPrefs.isAutoSortEnabled();
	}

	public int getBackgroundType() {
		return drawerPrefs.getBackgroundType();
	}

	public boolean isHorizontal() {
		return gridPrefs.isHorizontal();
	}

	public boolean isCircular() {
		return gridPrefs.isCircular();
	}

	public boolean isLoopEnabled() {
		return gridPrefs.isLoopEnabled();
	}

	public boolean isWallpaperDrawer() {
		return drawerPrefs.isWallpaperBackground();
	}

	public int getGridRows() {
		return gridPrefs.getGridRows();
	}

	public int getDrawerIconSize() {
		return drawerPrefs.getIconSize();
	}

	public int[] getGridPadding() {
		return gridPrefs.getGridPadding();
	}

	public int getSortMode() {
		return gridPrefs.getSortMode();
	}

	public IconTextLabel getAppNameStyle() {
		return AppNameStyleManager.findStyle(context, String.valueOf(drawerPrefs.getIconStyle()));
	}

	public boolean isShowTitle() {
		return gridPrefs.isShowAppName();
	}

	public int getTextSize() {
		return drawerPrefs.getTextSize();
	}

	public boolean isLocked() {
		return extraPrefs.isScreenLocked();
	}

	public boolean isFolderEnabled() {
		return extraPrefs.isFolderEnabled();
	}

	public boolean isAnimationEnabled() {
		return gridPrefs.isAnimationEnabled();
	}

	public int getPageCount() {
		return LauncherApplication.getSettingsManager().getPageCount();
	}

	/**
	 * Returns the gesture setting at slot 6 of the preference manager; getSecondaryStyle reads
	 * slot 7.
	 */
	public GestureSetting getPrimaryStyle() {
		return prefsManager.getGesture(6);
	}

	public GestureSetting getSecondaryStyle() {
		return prefsManager.getGesture(7);
	}

	/**
	 * Changes the cached folder prefs in place, then queues a save through the PrefManager
	 * singleton, so getters see the new mode before it is persisted.
	 */
	public void setSortMode(int newOrder) {
		AppDrawerLog.debug(this.getClass(), "updateOrderSetting", "orderSetting=" + newOrder);
		gridPrefs.setSortMode(newOrder);
		PrefManager.getInstance(context).saveFolderPrefsAsync(gridPrefs);
	}

	public int getCurrentOrder() {
		return gridPrefs.getCurrentOrder();
	}

	public void setBackgroundType(int type) {
		AppDrawerLog.debug(this.getClass(), "updateBackgroundSetting", "appdrwerBackground=" + type);
		drawerPrefs.setBackgroundType(type);
		prefsManager.saveOptionsAsync(drawerPrefs);
	}

	/**
	 * Sets type, file path and resource id before a single asynchronous save, so the three fields
	 * are persisted together.
	 */
	public void setBackgroundImage(int appdrwerBackground, String imgOnCard, int imgOnRes) {
		AppDrawerLog.debug(this.getClass(), "updateBackgroundSetting",
				MessageFormat.format("appdrwerBackground={0}, path={1}, resId={2}", appdrwerBackground, imgOnCard, imgOnRes));
		drawerPrefs.setBackgroundType(appdrwerBackground);
		drawerPrefs.setBackgroundPath(imgOnCard);
		drawerPrefs.setBackgroundResId(imgOnRes);
		prefsManager.saveOptionsAsync(drawerPrefs);
	}

	public void setOrientationChangeable(boolean isChgEnable) {
		AppDrawerLog.debug(this.getClass(), "setOrientationChangable", "isChgEnable=" + isChgEnable);
		LauncherApplication.getSettingsManager().setOrientationChangeable(isChgEnable);
	}

	/**
	 * No save is requested here; the second flag is passed to the folder prefs unchanged.
	 */
	public void setDockHidden(boolean isHide, boolean isNotSave) {
		AppDrawerLog.debug(this.getClass(), "setAppdrawerDockState",
				MessageFormat.format("isHide={0}, notify={1}", isHide, isNotSave));
		gridPrefs.setDockHidden(isHide, isNotSave);
	}

	/**
	 * Returns true while the FIRST_AUTO_FOLDER guide is still enabled; once
	 * markFirstAutoFolderShown disables it, this returns false.
	 */
	public boolean isFirstAutoFolderShown() {
		return GuideSettings.getInstance(context).isEnabled("FIRST_AUTO_FOLDER");
	}

	public void markFirstAutoFolderShown() {
		GuideSettings.getInstance(context).disable("FIRST_AUTO_FOLDER");
	}
}
