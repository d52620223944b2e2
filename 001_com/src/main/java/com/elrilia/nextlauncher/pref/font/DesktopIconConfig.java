/*
 * Keeps the launcher's desktop and app-drawer appearance settings in memory: icon rotation, size,
 * cover and base strings, app-name colour and font size, page indicator, wallpaper cut model and
 * drawer background. The constructor fills defaults, readFromCursor overwrites them from the first
 * row of a cursor, and writeToValues emits the same columns back out. Persistence goes through the
 * shared PrefsManager: some setters push the whole object with updatePageConfig(this) on every
 * call, some only when the value changed, and some never persist and just report whether the value
 * changed so the caller can decide.
 */
package com.elrilia.nextlauncher.pref.font;

import com.evrotia.golauncher.graphics.BooleanUtils;

import android.content.ContentValues;
import android.database.Cursor;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.ModelFlags;
import com.elrilia.nextlauncher.lite.LiteConfig;
import com.elrilia.nextlauncher.pref.PrefsManager;
import com.elrilia.nextlauncher.workspace.WorkspaceUtils;
import com.elrilia.util.DeviceUtils;

public abstract class DesktopIconConfig {

    protected int indicatorStyle; // indicator样式
    protected int appCover;
    protected int iconModelType; // 图标的模式
    protected int iconDegree; // icon 的旋转角度
    public int iconSize; // icon的尺寸
    public String iconTextString; // 所有的icon 文字状态
    public String iconCover; // icon 覆盖样式
    public String iconBase; // icon背景底图
    protected boolean smartIndicator;
    protected int smartIndicatorLocation;
    protected int wallpaperCutModel;
    protected int backgroundVisible;
    protected boolean desktopWallpaper;
    protected boolean blurBackground;
    protected int appDrawerBackground;
    protected int appNameColor;
    public boolean customTitleColor;
    public int appNameFontSize;
    protected String appDrawerBackgroundPath;
    protected int appDrawerBackgroundResId;
    /**
     * Obtained once from the application context in the constructor; every persisting setter
     * passes this whole object to it, so one call stores all fields, not just the one that
     * changed.
     */
    protected PrefsManager prefs;

    /**
     * Defaults apply until readFromCursor succeeds; for example appNameFontSize starts at 12 and
     * becomes 14 when DeviceUtils reports a large screen. Fields not set here keep Java defaults:
     * customTitleColor false, appDrawerBackgroundPath null, appDrawerBackgroundResId 0.
     */
    public DesktopIconConfig() {
        this.prefs = PrefsManager.getInstance(LauncherApplication.getContext());
        this.wallpaperCutModel = 0;
        this.backgroundVisible = 1;
        this.desktopWallpaper = true;
        this.blurBackground = false;
        this.appDrawerBackground = 0;
        this.appNameColor = -1;
        this.appNameFontSize = 12;
        if (DeviceUtils.isLargeScreen(LauncherApplication.getInstance().getApplicationContext())) {
            this.appNameFontSize = 14;
        }
        this.indicatorStyle = 2;
        this.appCover = 0;
        this.iconModelType = 0;
        this.iconDegree = 0;
        this.iconTextString = "normal";
        this.iconCover = IconDefaults.DEFAULT_COVER;
        this.iconBase = IconDefaults.DEFAULT_BASE;
        this.smartIndicator = true;
        this.smartIndicatorLocation = 1;
        // iconSize starts from the workspace's current icon size, so a fresh config matches the
        // grid it is shown on.
        if (ModelFlags.getModel()) {
            this.iconSize = WorkspaceUtils.getIconSize();
        } else {
            this.iconSize = WorkspaceUtils.getIconSize();
        }
    }

    public boolean isDesktopWallpaper() {
        return this.desktopWallpaper;
    }

    public boolean isBlurBackground() {
        return this.blurBackground;
    }

    public int getAppDrawerBackground() {
        return this.appDrawerBackground;
    }

    public int getAppNameColor() {
        return this.appNameColor;
    }

    public String getAppDrawerBackgroundPath() {
        return this.appDrawerBackgroundPath;
    }

    public void setAppDrawerBackgroundPath(final String appDrawerBackgroundPath) {
        this.appDrawerBackgroundPath = appDrawerBackgroundPath;
    }

    public int getAppDrawerBackgroundResId() {
        return this.appDrawerBackgroundResId;
    }

    public void setAppDrawerBackgroundResId(final int appDrawerBackgroundResId) {
        this.appDrawerBackgroundResId = appDrawerBackgroundResId;
    }

    public int getWallpaperCutModel() {
        return this.wallpaperCutModel;
    }

    /**
     * Assigns seven fields with no change check and then persists once, so a dialog that edits
     * several icon options at once causes a single updatePageConfig instead of one per field;
     * customTitleColor is left as it was.
     */
    public void updateIconConfig(final int iconDegree, final int iconSize, final String iconTextString, final int appNameColor, final String iconCover, final String iconBase, final int appNameFontSize) {
        this.iconDegree = iconDegree;
        this.iconSize = iconSize;
        this.iconTextString = iconTextString;
        this.iconCover = iconCover;
        this.iconBase = iconBase;
        this.appNameFontSize = appNameFontSize;
        this.appNameColor = appNameColor;
        this.prefs.updatePageConfig(this);
    }

    /**
     * A null target is ignored. Column names must match readFromCursor exactly, including
     * "background_visiable" as spelled. Booleans go through BooleanUtils.booleanToInt except
     * custom_titlecolor, which is put as a Boolean and read back with getInt.
     */
    public void writeToValues(final ContentValues values) {
        if (values != null) {
            values.put("wallpaper_cutmodel", this.wallpaperCutModel);
            values.put("background_visiable", this.backgroundVisible);
            values.put("desktop_wallpaper", Integer.valueOf(BooleanUtils.booleanToInt(this.desktopWallpaper)));
            values.put("blurbackground", Integer.valueOf(BooleanUtils.booleanToInt(this.blurBackground)));
            values.put("appdrawer_background", this.appDrawerBackground);
            values.put("appdrawer_background_path", this.appDrawerBackgroundPath);
            values.put("appdrawer_background_resid", this.appDrawerBackgroundResId);
            values.put("indicator_style", this.indicatorStyle);
            values.put("appname_fontsize", this.appNameFontSize);
            values.put("appname_color", this.appNameColor);
            values.put("custom_titlecolor", this.customTitleColor);
            values.put("appcover", this.appCover);
            values.put("icon_model_type", this.iconModelType);
            values.put("icon_degree", this.iconDegree);
            values.put("icon_size", this.iconSize);
            values.put("icon_text_string", this.iconTextString);
            values.put("icon_cover", this.iconCover);
            values.put("icon_base", this.iconBase);
            values.put("smartindicator", Integer.valueOf(BooleanUtils.booleanToInt(this.smartIndicator)));
            values.put("smartindicatorlocation", this.smartIndicatorLocation);
        }
    }

    /**
     * With persist false only the field changes. With persist true it stores both the page config
     * and the separate "smart_indicator" preference, even when the value did not change.
     */
    public void setSmartIndicator(final boolean smartIndicator, final boolean persist) {
        this.smartIndicator = smartIndicator;
        if (persist) {
            this.prefs.updatePageConfig(this);
            this.prefs.putValue("smart_indicator", this.smartIndicator);
        }
    }

    /**
     * Does not persist; the return value tells the caller whether anything changed, e.g. current 0
     * and argument 0 returns false, argument 2 returns true.
     */
    public boolean setAppDrawerBackground(final int appDrawerBackground) {
        final boolean changed = this.appDrawerBackground != appDrawerBackground;
        this.appDrawerBackground = appDrawerBackground;
        return changed;
    }

    /**
     * Persists only when the caller asks and the value actually changed, then also writes the
     * separate "WallpaperCutModel" preference. The changed flag is returned either way, so a
     * caller passing persist false can still learn it must save.
     */
    public boolean setWallpaperCutModel(final int wallpaperCutModel, final boolean persist) {
        final boolean changed = this.wallpaperCutModel != wallpaperCutModel;
        this.wallpaperCutModel = wallpaperCutModel;
        if (persist && changed) {
            this.prefs.updatePageConfig(this);
            this.prefs.putValue("WallpaperCutModel", this.wallpaperCutModel);
        }
        return changed;
    }

    /**
     * Reads only the first row. Nothing is assigned until every column in the check below is
     * found, so a false result leaves the object exactly as it was.
     */
    public boolean readFromCursor(final Cursor cursor) {
        boolean result = false;
        if (cursor == null || !cursor.moveToFirst()) {
            return result;
        }
        final int columnIndex = cursor.getColumnIndex("wallpaper_cutmodel");
        final int columnIndex2 = cursor.getColumnIndex("desktop_wallpaper");
        final int columnIndex3 = cursor.getColumnIndex("background_visiable");
        final int columnIndex4 = cursor.getColumnIndex("blurbackground");
        final int columnIndex5 = cursor.getColumnIndex("appdrawer_background");
        final int columnIndex6 = cursor.getColumnIndex("appdrawer_background_path");
        final int columnIndex7 = cursor.getColumnIndex("appdrawer_background_resid");
        final int columnIndex8 = cursor.getColumnIndex("appname_color");
        final int columnIndex9 = cursor.getColumnIndex("custom_titlecolor");
        final int columnIndex10 = cursor.getColumnIndex("appname_fontsize");
        final int columnIndex11 = cursor.getColumnIndex("indicator_style");
        final int columnIndex12 = cursor.getColumnIndex("appcover");
        final int columnIndex13 = cursor.getColumnIndex("icon_model_type");
        final int columnIndex14 = cursor.getColumnIndex("icon_degree");
        final int columnIndex15 = cursor.getColumnIndex("icon_size");
        final int columnIndex16 = cursor.getColumnIndex("icon_text_string");
        final int columnIndex17 = cursor.getColumnIndex("icon_cover");
        final int columnIndex18 = cursor.getColumnIndex("icon_base");
        final int columnIndex19 = cursor.getColumnIndex("smartindicator");
        final int columnIndex20 = cursor.getColumnIndex("smartindicatorlocation");
        // getColumnIndex gives -1 for a column the cursor does not have; any such column in this
        // list aborts the load and keeps the defaults.
        if (-1 == columnIndex || -1 == columnIndex3 || -1 == columnIndex2 || -1 == columnIndex4 || -1 == columnIndex8 || -1 == columnIndex9 || -1 == columnIndex10 || -1 == columnIndex11 || -1 == columnIndex13 || -1 == columnIndex12 || -1 == columnIndex19 || -1 == columnIndex20 || -1 == columnIndex14 || -1 == columnIndex15 || -1 == columnIndex16 || -1 == columnIndex17 || -1 == columnIndex18) {
            return result;
        }
        this.wallpaperCutModel = cursor.getInt(columnIndex);
        this.backgroundVisible = cursor.getInt(columnIndex3);
        this.desktopWallpaper = true;
        // Stored booleans are ints and are turned back with BooleanUtils.intToBoolean, the
        // counterpart of booleanToInt used by writeToValues.
        this.blurBackground = BooleanUtils.intToBoolean(cursor.getInt(columnIndex4));
        this.appDrawerBackground = cursor.getInt(columnIndex5);
        this.appDrawerBackgroundPath = cursor.getString(columnIndex6);
        this.appDrawerBackgroundResId = cursor.getInt(columnIndex7);
        this.appNameColor = cursor.getInt(columnIndex8);
        this.customTitleColor = BooleanUtils.intToBoolean(cursor.getInt(columnIndex9));
        this.appNameFontSize = cursor.getInt(columnIndex10);
        this.indicatorStyle = cursor.getInt(columnIndex11);
        this.appCover = cursor.getInt(columnIndex12);
        this.iconModelType = cursor.getInt(columnIndex13);
        this.iconDegree = cursor.getInt(columnIndex14);
        this.iconSize = cursor.getInt(columnIndex15);
        // In lite builds a stored size of -1 is replaced with the workspace icon size when
        // ModelFlags.getModel() is false; for example a row holding -1 yields
        // WorkspaceUtils.getIconSize() rather than -1.
        if (LiteConfig.IS_LITE && this.iconSize == -1 && !ModelFlags.getModel()) {
            this.iconSize = WorkspaceUtils.getIconSize();
        }
        this.iconTextString = cursor.getString(columnIndex16);
        this.iconCover = cursor.getString(columnIndex17);
        this.iconBase = cursor.getString(columnIndex18);
        this.smartIndicator = BooleanUtils.intToBoolean(cursor.getInt(columnIndex19));
        this.smartIndicatorLocation = cursor.getInt(columnIndex20);
        return true;
    }

    /**
     * Like setAppDrawerBackground, this only reports a change and leaves persisting to the caller.
     */
    public boolean setBlurBackground(final boolean blurBackground) {
        final boolean changed = this.blurBackground != blurBackground;
        this.blurBackground = blurBackground;
        return changed;
    }

    /**
     * Persists unconditionally when asked, writing both the page config and the separate
     * "AppNameColor" preference.
     */
    public void setAppNameColor(final int appNameColor, final boolean persist) {
        this.appNameColor = appNameColor;
        if (persist) {
            this.prefs.updatePageConfig(this);
            this.prefs.putValue("AppNameColor", this.appNameColor);
        }
    }

    public int getAppNameFontSize() {
        return this.appNameFontSize;
    }

    public int getIndicatorStyle() {
        return this.indicatorStyle;
    }

    /**
     * Returns whether the style changed but does not persist it.
     */
    public boolean setIndicatorStyle(final int indicatorStyle) {
        final boolean changed = this.indicatorStyle != indicatorStyle;
        this.indicatorStyle = indicatorStyle;
        return changed;
    }

    /**
     * getIconStyle and setIconStyle are aliases that read and write the same iconModelType field.
     */
    public int getIconStyle() {
        return getIconModelType();
    }

    public boolean setIconStyle(final int iconStyle) {
        return setIconModelType(iconStyle);
    }

    public int getIconModelType() {
        return this.iconModelType;
    }

    /**
     * Persists only when the type actually changes, so repeating the current value costs no write
     * and returns false.
     */
    public boolean setIconModelType(final int iconModelType) {
        final boolean changed = this.iconModelType != iconModelType;
        this.iconModelType = iconModelType;
        if (changed) {
            this.prefs.updatePageConfig(this);
        }
        return changed;
    }

    public int getIconDegree() {
        return this.iconDegree;
    }

    /**
     * Same change-then-persist rule as setIconModelType.
     */
    public boolean setIconDegree(final int iconDegree) {
        final boolean changed = this.iconDegree != iconDegree;
        this.iconDegree = iconDegree;
        if (changed) {
            this.prefs.updatePageConfig(this);
        }
        return changed;
    }

    public int getIconSize() {
        return this.iconSize;
    }

    /**
     * Same change-then-persist rule; note readFromCursor can also replace a stored -1 with the
     * workspace size.
     */
    public boolean setIconSize(final int iconSize) {
        final boolean changed = this.iconSize != iconSize;
        this.iconSize = iconSize;
        if (changed) {
            this.prefs.updatePageConfig(this);
        }
        return changed;
    }

    public String getIconTextString() {
        return this.iconTextString;
    }

    /**
     * Does not compare with the current text, so it always persists and always returns true.
     */
    public boolean setIconTextString(final String iconTextString) {
        this.iconTextString = iconTextString;
        this.prefs.updatePageConfig(this);
        return true;
    }

    public String getIconCover() {
        return this.iconCover;
    }

    public String getIconBase() {
        return this.iconBase;
    }

    public boolean isSmartIndicator() {
        return this.smartIndicator;
    }

    public int getSmartIndicatorLocation() {
        return this.smartIndicatorLocation;
    }

    /**
     * Persists on every call, including when the location is unchanged, and reports nothing back.
     */
    public void setSmartIndicatorLocation(final int smartIndicatorLocation) {
        this.smartIndicatorLocation = smartIndicatorLocation;
        this.prefs.updatePageConfig(this);
    }
}
