/*
 * Adds saving through PrefManager to the icon fields of IconPrefs. Setters given save=true hand
 * this whole object to saveOptionsAsync, and some also send their single value through setValue
 * under its own key. writeTo and readFrom only delegate to the parent's writeToValues and
 * readFromCursor. Most remaining methods read or set the same few fields under the names other
 * callers use, so changing one field affects all of its aliases.
 */
package com.elrilia.nextlauncher.pref.settings;

import android.content.ContentValues;
import android.database.Cursor;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.pref.PrefManager;
import com.elrilia.nextlauncher.pref.font.DesktopIconConfig;

/**
 * Icon, indicator and app drawer background settings, as PrefManager keeps them (its "options").
 * The fields and their columns are those of DesktopIconConfig; the other names here are the ones
 * the settings screens and icon editors call them by.
 */
public abstract class CleanConfig extends IconPrefs {
	/**
	 * Taken once in the constructor, so the settings manager must already exist whenever an
	 * instance is built.
	 */
	protected PrefManager prefManager;

	public CleanConfig() {
		prefManager = LauncherApplication.getSettingsManager();
	}

	public void writeTo(ContentValues values) {
		writeToValues(values);
	}

	public boolean readFrom(Cursor cursor) {
		return readFromCursor(cursor);
	}

	/**
	 * Sets the seven icon values and stores the whole row in the background.
	 */
	public void setIconParams(int iconDegree, int iconSize, String iconTextString, int titleColor,
			String iconCover, String iconBase, int appNameFontSize) {
		// No change check here: all seven fields are assigned and the row is saved every time,
		// even when the values are the same.
		this.iconDegree = iconDegree;
		this.iconSize = iconSize;
		this.iconTextString = iconTextString;
		this.appNameColor = titleColor;
		this.iconCover = iconCover;
		this.iconBase = iconBase;
		this.appNameFontSize = appNameFontSize;
		prefManager.saveOptionsAsync(this);
	}

	@Override
	public boolean setWallpaperCutModel(int wallpaperCutModel, boolean save) {
		boolean changed = this.wallpaperCutModel != wallpaperCutModel;
		this.wallpaperCutModel = wallpaperCutModel;
		// Unlike the other setters here, it saves only when the value really changed; setting 2
		// over 2 returns false and stores nothing.
		if (save && changed) {
			prefManager.saveOptionsAsync(this);
			prefManager.setValue("WallpaperCutModel", wallpaperCutModel);
		}
		return changed;
	}

	@Override
	public void setSmartIndicator(boolean smartIndicator, boolean save) {
		// Saves whenever asked, changed or not, and also sends the value on under smart_indicator.
		this.smartIndicator = smartIndicator;
		if (save) {
			prefManager.saveOptionsAsync(this);
			prefManager.setValue("smart_indicator", smartIndicator);
		}
	}

	public void setBlurBackground(boolean blur, boolean save) {
		// The parent's one-argument setter assigns the field; its result is dropped and the save
		// follows only when asked.
		setBlurBackground(blur);
		if (save) {
			prefManager.saveOptionsAsync(this);
		}
	}

	public void setIndicatorStyle(int style, boolean save) {
		// Same pattern as setBlurBackground, for the indicator style.
		setIndicatorStyle(style);
		if (save) {
			prefManager.saveOptionsAsync(this);
		}
	}

	@Override
	public void setAppNameColor(int appNameColor, boolean save) {
		// Saves the row and sends the colour on under AppNameColor whenever asked, changed or not.
		this.appNameColor = appNameColor;
		if (save) {
			prefManager.saveOptionsAsync(this);
			prefManager.setValue("AppNameColor", appNameColor);
		}
	}

	public void saveIconSettings(int iconDegree, int iconSize, String iconTextString, int titleColor,
			String iconCover, String iconBase, int appNameFontSize) {
		setIconParams(iconDegree, iconSize, iconTextString, titleColor, iconCover, iconBase,
				appNameFontSize);
	}

	/** The blurred drawer background, the option the performance modes switch. */
	public boolean isEnabled() {
		return isBlurBackground();
	}

	public boolean setEnabled(boolean enabled) {
		// Sets blur through the parent's setter without saving, and returns what that setter
		// returns.
		return setBlurBackground(enabled);
	}

	public int getBackgroundType() {
		return appDrawerBackground;
	}

	public boolean setBackgroundType(int type) {
		return setAppDrawerBackground(type);
	}

	public void setBackgroundPath(String path) {
		setAppDrawerBackgroundPath(path);
	}

	public void setBackgroundSource(String path) {
		// Same as setBackgroundPath.
		setAppDrawerBackgroundPath(path);
	}

	public void setBackgroundResId(int resId) {
		setAppDrawerBackgroundResId(resId);
	}

	public boolean isWallpaperBackground() {
		return desktopWallpaper;
	}

	public int getClipMode() {
		return wallpaperCutModel;
	}

	public int getWallpaperCutMode() {
		return wallpaperCutModel;
	}

	public boolean setClipMode(int mode, boolean save) {
		return setWallpaperCutModel(mode, save);
	}

	public boolean setWallpaperCutMode(int mode, boolean save) {
		return setWallpaperCutModel(mode, save);
	}

	public int getScreenIndex() {
		// Returns wallpaperCutModel, the same value as getClipMode and getWallpaperCutMode.
		return wallpaperCutModel;
	}

	public boolean isSmartIndicatorEnabled() {
		return isSmartIndicator();
	}

	public void setSmartIndicatorEnabled(Boolean enabled, boolean save) {
		// enabled is unboxed, so a null value throws.
		setSmartIndicator(enabled.booleanValue(), save);
	}

	public int getIconStyle() {
		// getIconStyle, getBaseMode and getState all read iconModelType, and setBaseMode and
		// setState both go through setIconModelType.
		return iconModelType;
	}

	public int getBaseMode() {
		return iconModelType;
	}

	public boolean setBaseMode(int mode) {
		return setIconModelType(mode);
	}

	public int getState() {
		return iconModelType;
	}

	public boolean setState(int state) {
		return setIconModelType(state);
	}

	public int getIconRotation() {
		return iconDegree;
	}

	public boolean setIconRotation(int degree) {
		// No save here; the change stays in memory until a later save of the options.
		return setIconDegree(degree);
	}

	public boolean setModelIconSize(int size) {
		return setIconSize(size);
	}

	public boolean setModelSize(int size) {
		return setIconSize(size);
	}

	public String getBaseEffect() {
		return iconBase;
	}

	public String getCoverEffect() {
		return iconCover;
	}

	public String getTextStyle() {
		return iconTextString;
	}

	public String getMode() {
		return iconTextString;
	}

	public boolean setMode(String mode) {
		// setMode and setTextStyleTag both set the one text style field read by getTextStyle,
		// getMode, getTitleStyle and getAppNameStyle.
		return setIconTextString(mode);
	}

	public boolean setTextStyleTag(String tag) {
		return setIconTextString(tag);
	}

	public int getTextColor() {
		return appNameColor;
	}

	public void setTitleColor(int color, boolean save) {
		setAppNameColor(color, save);
	}

	public int getTitleSize() {
		return appNameFontSize;
	}

	public int getFontSize() {
		return appNameFontSize;
	}

	public int getAppNameTextSize() {
		return appNameFontSize;
	}

	public int getTitleColor() {
		return appNameColor;
	}

	public String getTitleStyle() {
		return iconTextString;
	}

	public String getIconTextStyle() {
		return iconTextString;
	}

	/** The app name style's title, as AppNameStyleManager.findStyle takes it. */
	public String getAppNameStyle() {
		return iconTextString;
	}

	/** High quality icons load through the ImageLoader at the screen's density. */
	public boolean useImageLoader() {
		return prefManager.getEntityPrefs().isHighQualityIcon();
	}

	public int getTextSize() {
		return appNameFontSize;
	}

	public int getThemeType() {
		return appCover;
	}

	public void setThemeType(int type) {
		// Sets appCover only; nothing is saved.
		appCover = type;
	}
}
