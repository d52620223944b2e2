/*
 * Holds the desktop scene's settings on top of EffectPrefs, adding icon, title, wallpaper and
 * gravity-sensor fields to the inherited screen, dock and effect fields. readObject fills every
 * field from a cursor of key/value rows. Most setters change the in-memory field first, then
 * persist through the inherited settingWriter only when needUpdateDB is true. These setters
 * usually save twice: once under the row key readObject reads back, and once under a second key
 * with a boxed value. A few setters save without any flag. The alias methods forward to these
 * accessors, inverting the value where their name is the negation.
 */
package com.elrilia.nextlauncher.pref.base.scene;

import com.evrotia.golauncher.graphics.BooleanUtils;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.elrilia.nextlauncher.pref.settings.EffectPrefs;

public class SettingScreenInfo extends EffectPrefs {
	/**
	 * These defaults stay in place for any key that has no row in the cursor passed to readObject.
	 */
	public boolean showAppName = true;
	public boolean hideIconBase = false;
	public int iconStyle = 0;
	public int iconBaseStyle = 0;
	public int iconTitleSize = 12;
	/**
	 * Private; reached through isWallpaperDynamicEffect and the setWallpaperScrollDelay pair,
	 * which are two names for this same flag.
	 */
	private boolean wallpaperDynamicEffect = true;
	private int wallpaperCutMode = 0;
	/**
	 * No initializer, so it is 0 until an "icon_follow_shake_level" row is read.
	 */
	public int iconFollowShakeLevel;
	public boolean hideIconModelBase = false; //默认不隐藏
	
	/**
	 * Backs the overridden gravity-sensor accessors; it is loaded from the "gravity_sensor" row.
	 */
	private boolean gravitySensor = false;
	/**
	 * 构造函数
	 */
	public SettingScreenInfo() {
		// Readers get this list until readObject finds an "effectorrandomitems" row or
		// setEffectorRandomItems is called; either one replaces the whole array.
		effectorRandomItems = new int[]{1000, 1001, 1002, 1003, 1004};
	}
	
	@Override
	public void writeObject(ContentValues contentvalues) {
		// Nothing is put into contentvalues; values reach storage only through the settingWriter
		// calls in the setters.
		Log.e("SettingScreenInfoScene", " == writeObject error == ");
	}
	
	@Override
	public boolean readObject(Cursor cursor) {
		// A null cursor returns false and leaves every field untouched.
		if (cursor == null) {
			return false;
		}
		// An empty cursor returns false. One or more rows return true, even if no key matched.
		// Each row carries its key in column 0 and its value in column 1. Unknown keys are
		// skipped, and a key that repeats overwrites the earlier value.
		if (cursor.moveToFirst()) {
			do {
				// The comparisons call equals on the literal, so a null key simply matches nothing
				// instead of throwing.
				String key = cursor.getString(0);
				if ("icon_effectortype".equals(key)) {
					iconEffectorType = cursor.getInt(1);
				} else if ("mainscreen".equals(key)) {
					mainScreen = cursor.getInt(1);
				} else if ("isloop".equals(key)) {
					screenLoop = BooleanUtils.intToBoolean(cursor.getInt(1));
				} else if ("status_bar".equals(key)) {
					showStatusBar = BooleanUtils.intToBoolean(cursor.getInt(1));
				} else if ("dock_bind_main_screen".equals(key)) {
					dockBindMainScreen = BooleanUtils.intToBoolean(cursor.getInt(1));
				} else if ("dock_line_count".equals(key)) {
					dockLineCount = cursor.getInt(1);
				} else if ("dock_is_loop".equals(key)) {
					dockLoop = BooleanUtils.intToBoolean(cursor.getInt(1));
				} else if ("ishidedock".equals(key)) {
					hideDock = BooleanUtils.intToBoolean(cursor.getInt(1));
				} else if ("folder_auto_close".equals(key)) {
					folderAutoClose = BooleanUtils.intToBoolean(cursor.getInt(1));
				} else if ("effectortype".equals(key)) {
					effectorType = cursor.getInt(1);
				} else if ("status_bar_transparent".equals(key)) {
					statusBarTransparent = BooleanUtils.intToBoolean(cursor.getInt(1));
				} else if ("nav_bar_transparent".equals(key)) {
					navBarTransparent = BooleanUtils.intToBoolean(cursor.getInt(1));
				} else if ("effectorrandomitems".equals(key)) {
					// The value has the semicolon-joined form that setEffectorRandomItems writes.
					// For example, "1000;1002;" splits to ["1000","1002"], because String.split
					// drops trailing empty strings, giving an array of length 2.
					String values = cursor.getString(1);
					if (values != null) {
						String[] items = values.split(";");
						if (items != null) {
							effectorRandomItems = new int[items.length];
							for (int i = 0; i < items.length; i++) {
								try {
									// A non-numeric entry leaves that slot at 0 and the loop goes
									// on. For example, "1000;x" becomes {1000, 0}.
									effectorRandomItems[i] = Integer.valueOf(items[i]);
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}
						}
					}
				} else if ("rownum".equals(key)) {
					rowNum = cursor.getInt(1);
				} else if ("colnum".equals(key)) {
					colNum = cursor.getInt(1);
				} else if ("rownumbase".equals(key)) {
					rowNumBase = cursor.getInt(1);
				} else if ("colnumbase".equals(key)) {
					colNumBase = cursor.getInt(1);
				} else if ("iconchange".equals(key)) {
					iconChange = cursor.getInt(1);
				} else if ("screen_grid_model".equals(key)) {
					screenGridModel = cursor.getInt(1);
				} else if ("show_app_name".equals(key)) {
					showAppName = BooleanUtils.intToBoolean(cursor.getInt(1));
				} else if ("hide_icon_base".equals(key)) {
					hideIconBase = BooleanUtils.intToBoolean(cursor.getInt(1));
				} else if ("icon_style".equals(key)) {
					iconStyle = cursor.getInt(1);
				} else if ("icon_base_style".equals(key)) {
					iconBaseStyle = cursor.getInt(1);
				} else if ("icon_title_size".equals(key)) {
					iconTitleSize = cursor.getInt(1);
				} else if ("wallpaper_dynamic_effect".equals(key)) {
					wallpaperDynamicEffect = BooleanUtils.intToBoolean(cursor.getInt(1));
				} else if ("wallpaper_cut_mode".equals(key)) {
					wallpaperCutMode = cursor.getInt(1);
				} else if ("icon_follow_shake_level".equals(key)) {
					iconFollowShakeLevel = cursor.getInt(1);
				} else  if ("hide_icon_model_base".equals(key)) {
					hideIconModelBase = BooleanUtils.intToBoolean(cursor.getInt(1));
				} else if ("gravity_sensor".equals(key)) {
					gravitySensor = BooleanUtils.intToBoolean(cursor.getInt(1));
				}
			} while (cursor.moveToNext());
			return true;
		}
		return false;
	}
	
	
	public boolean isShowAppName() {
		return this.showAppName;
	}

	/**
	 * With needUpdateDB false, only the field changes and nothing is handed to settingWriter.
	 */
	public void setShowAppName(boolean showAppName, boolean needUpdateDB) {
		this.showAppName = showAppName;
		if (needUpdateDB) {
			// "show_app_name" is the key readObject matches. The second save uses a separate key
			// and the boxed value.
			settingWriter.save("show_app_name", showAppName);
			settingWriter.save("scene_show_appname", Boolean.valueOf(this.showAppName));
		}
	}

	public boolean isHideIconBase() {
		return hideIconBase;
	}
	
	public void setHideIconBase(boolean hide, boolean needUpdateDB) {
		this.hideIconBase = hide;
		if (needUpdateDB) {
			settingWriter.save("hide_icon_base", hideIconBase);
			settingWriter.save("scene_hide_iconbase", Boolean.valueOf(this.hideIconBase));
		}
	}
	
	public int getIconStyle() {
		return iconStyle;
	}
	
	public void setIconStyle(int style, boolean needUpdateDB) {
		this.iconStyle = style;
		if (needUpdateDB) {
			settingWriter.save("icon_style", iconStyle);
			settingWriter.save("scene_icon_style", Integer.valueOf(this.iconStyle));
		}
	}
	
	public int getIconBaseStyle() {
		return iconBaseStyle;
	}
	
	public int getIconTitleSize() {
		return iconTitleSize;
	}
	
	public void setIconBaseStyle(int style, boolean needUpdateDB) {
		this.iconBaseStyle = style;
		if (needUpdateDB) {
			settingWriter.save("icon_base_style", iconBaseStyle);
			settingWriter.save("scene_icon_base_style", Integer.valueOf(this.iconBaseStyle));
		}
	}
	
	/**
	 * Same as setIconBaseStyle, kept under a shorter name.
	 */
	public void setBaseStyle(int style, boolean needUpdateDB) {
		setIconBaseStyle(style, needUpdateDB);
	}

	/**
	 * Inverts the flag for the inherited setIndicatorVisible. For example, hidden=true stores
	 * visible=false.
	 */
	public void setIndicatorHidden(boolean hidden, boolean save) {
		setIndicatorVisible(!hidden, save);
	}

	public void setIconTitleSize(int size, boolean needUpdateDB) {
		this.iconTitleSize = size;
		if (needUpdateDB) {
			settingWriter.save("icon_title_size", iconTitleSize);
			settingWriter.save("scene_icon_title_size", Integer.valueOf(this.iconTitleSize));
		}
	}
	
	public boolean isWallpaperDynamicEffect() {
		return wallpaperDynamicEffect;
	}

	// The names the scene settings screens call these by.
	public boolean isWallpaperScrollDelay() {
		return isWallpaperDynamicEffect();
	}

	/**
	 * The delay flag is stored as wallpaperDynamicEffect and saved under the same key readObject
	 * loads.
	 */
	public void setWallpaperScrollDelay(boolean delay, boolean needUpdateDB) {
		wallpaperDynamicEffect = delay;
		if (needUpdateDB) {
			settingWriter.save("wallpaper_dynamic_effect", wallpaperDynamicEffect);
			settingWriter.save("scene_wallpaper_dynamic_effect", Boolean.valueOf(wallpaperDynamicEffect));
		}
	}

	public boolean isAppNameShown() {
		return isShowAppName();
	}

	public void setAppNameShown(boolean shown, boolean needUpdateDB) {
		setShowAppName(shown, needUpdateDB);
	}

	/**
	 * Inverted view of hideIconBase: it returns true when the base is not hidden.
	 */
	public boolean isIconBaseShown() {
		return !isHideIconBase();
	}

	public boolean isIconBaseEnabled() {
		return isIconBaseShown();
	}

	public void setIconBaseShown(boolean shown, boolean needUpdateDB) {
		setHideIconBase(!shown, needUpdateDB);
	}

	/**
	 * The Boolean is unboxed, so enabled must be non-null or a NullPointerException is thrown.
	 */
	public void setIconBaseEnabled(Boolean enabled, boolean needUpdateDB) {
		setIconBaseShown(enabled.booleanValue(), needUpdateDB);
	}

	public int getAnimationSpeed() {
		return getEffectSpeed();
	}

	public int getSceneMode() {
		return getScreenMode();
	}

	/** Large pad icons, as the SCENE_LARGE_PAD_ICON setting and the screen size give them. */
	public boolean isLargeIcons() {
		return com.elrilia.util.ScreenUtil.isLargePad;
	}

	/** How folders open: 0 the classic way, else with the folder effect. */
	public int getFolderOpenStyle() {
		return getFolderEffect();
	}
	
	public void setWallpaperCutMode(int cutMode, boolean needUpdateDB) {
		this.wallpaperCutMode = cutMode;
		if (needUpdateDB) {
			settingWriter.save("wallpaper_cut_mode", wallpaperCutMode);
			settingWriter.save("scene_wallpaper_cut_mode", Integer.valueOf(this.wallpaperCutMode));
		}
	}
	
	public int getWallpaperCutMode() {
		return wallpaperCutMode;
	}
	
	
	
	@Override
	public boolean isGravitySensor() {
		return gravitySensor;
	}

	@Override
	public void setGravitySensor(boolean gravitySensor, boolean needUpdateDB) {
		this.gravitySensor = gravitySensor;
		if (needUpdateDB) {
			settingWriter.save("gravity_sensor", gravitySensor);
			settingWriter.save("sensor_gravity", Boolean.valueOf(gravitySensor));
		}
	}

	@Override
	public void setColumnCount(int col, boolean main, boolean needUpdateDB) {
		// Only modes 0 and 1 store the count. In mode 0, main picks mainColumnCount and otherwise
		// columnCount. In mode 1 the count always goes to altColumnCount, whatever main is. Any
		// other mode drops col, but the save below still runs when needUpdateDB is set.
		switch (screenMode) {
			case 0 :
				if (main) {
					mainColumnCount = col;
				} else {
					columnCount = col;
				}
				break;
			case 1 :
				altColumnCount = col;
				break;
			default :
				break;
		}
		if (needUpdateDB) {
			settingWriter.save("screen_col_and_row", (Object) null);
		}
		
	}
	
	@Override
	public void setRowAndCol(int row, int col, boolean isVertical, boolean needUpdateDB) {
		// rowNum and colNum are saved whether or not needUpdateDB is set. The flag only adds the
		// "screen_col_and_row" save.
		rowNum = row;
		colNum = col;
		settingWriter.save("rownum", rowNum);
		settingWriter.save("colnum", colNum);
		if (needUpdateDB) {
			settingWriter.save("screen_col_and_row", (Object) null);
		}
	}
	
	@Override
	public void setMainScreen(int index, boolean needUpdateDB) {
		mainScreen = index;
		if (needUpdateDB) {
			settingWriter.save("mainscreen", mainScreen);
			settingWriter.save("main_screen", Integer.valueOf(mainScreen));
		}
	}
	
	@Override
	public void setScreenLoop(boolean isLoop, boolean needUpdateDB) {
		this.screenLoop = isLoop;
		if (needUpdateDB) {
			settingWriter.save("isloop", screenLoop);
			settingWriter.save("screen_looping", Boolean.valueOf(screenLoop));
		}
	}
	
	@Override
	public void setShowStatusBar(boolean isStatusbar, boolean needUpdateDB) {
		showStatusBar = isStatusbar;
		if (needUpdateDB) {
			settingWriter.save("status_bar", showStatusBar);
			settingWriter.save("status_bar", Boolean.valueOf(showStatusBar));
		}
	}

	@Override
	public void setDockBindMainScreen(boolean isBind, boolean needUpdateDB) {
		// Unlike most setters here, this saves only once, under the key readObject reads.
		dockBindMainScreen = isBind;
		if (needUpdateDB) {
			settingWriter.save("dock_bind_main_screen", isBind);
		}
	}

	@Override
	public void setDockLineCount(int lines) {
		// There is no needUpdateDB parameter: a changed count is always saved, and passing the
		// current value writes nothing.
		if (dockLineCount != lines) {
			dockLineCount = lines;
			settingWriter.save("dock_line_count", dockLineCount);
			settingWriter.save("dock_line_count", Integer.valueOf(dockLineCount));
		}
	}

	@Override
	public void setDockLoop(boolean isLoop) {
		// Same pattern as setDockLineCount: it saves only when the flag actually changes.
		if (dockLoop != isLoop) {
			dockLoop = isLoop;
			settingWriter.save("dock_is_loop", dockLoop);
			settingWriter.save("dock_is_loop", Boolean.valueOf(dockLoop));
		}
	}

	@Override
	public void setHideDock(boolean isHide, boolean needUpdateDB) {
		hideDock = isHide;
		if (needUpdateDB) {
			settingWriter.save("ishidedock", hideDock);
			settingWriter.save("hide_dock", Boolean.valueOf(hideDock));
		}
	}
	
	@Override
	public void setFolderAutoClose(boolean isAutoClose, boolean needUpdateDB) {
		folderAutoClose = isAutoClose;
		if (needUpdateDB) {
			settingWriter.save("folder_auto_close", folderAutoClose);
			settingWriter.save("folder_auto_close", Boolean.valueOf(folderAutoClose));
		}		
	}

	@Override
	public void setEffectorType(int type, boolean needUpdateDB) {
		effectorType = type;
		// When effectorData is null, only effectorType changes and nothing is saved, even with
		// needUpdateDB true. Otherwise the "type" entry is updated, and both saves depend on the
		// flag.
		if (effectorData != null) {
			effectorData.put("type", type);
			if (needUpdateDB) {
				settingWriter.save("effectortype", effectorType);
				settingWriter.save("EffectorType", effectorData);
			}
		}
				
	}

	@Override
	public void setStatusBarTransparent(boolean isTransparent, boolean needUpdateDB) {
		this.statusBarTransparent = isTransparent;
		if (needUpdateDB) {
			settingWriter.save("status_bar_transparent", statusBarTransparent);
			settingWriter.save("status_bar_transparent", Boolean.valueOf(statusBarTransparent));
		}
	}

	@Override
	public void setNavBarTransparent(boolean isTransparent, boolean needUpdateDB) {
		this.navBarTransparent = isTransparent;
		if (needUpdateDB) {
			settingWriter.save("nav_bar_transparent", navBarTransparent);
			settingWriter.save("nav_bar_transparent", Boolean.valueOf(navBarTransparent));
		}
	}

	public void setIconEffectorType(int type, boolean needUpdateDB) {
		iconEffectorType = type;
		if (needUpdateDB) {
			settingWriter.save("icon_effectortype", iconEffectorType);
			settingWriter.save("Icon_EffectorType", Integer.valueOf(iconEffectorType));
		}
	}

	/**
	 * 设置特效
	 */
	@Override
	public void setEffectorRandomItems(int[] effects, boolean needUpdateDB) {
		// The caller's array is kept by reference, so changing it later also changes these
		// settings.
		effectorRandomItems = effects;
		effectorData.put("effect_items", effects);
		
		// Builds the form readObject parses. For example, {1000,1002} becomes "1000;1002;".
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < effects.length; i++) {
			buffer.append(effects[i]);
			buffer.append(";");
		}
		// The string form is always saved; the array form is saved only when needUpdateDB is true.
		settingWriter.save("effectorrandomitems", buffer.toString());
		if (needUpdateDB) {
			settingWriter.save("effectorrandomitems", effects);
		}
	}
	
	
	@Override
	public int getScreenGridModel(boolean isApp) {
		return screenGridModel;
	}
	
	@Override
	public void setScreenGridModel(int screenGrid, boolean isApp, boolean needUpdateDB) {
		this.screenGridModel = screenGrid;
		if (needUpdateDB) {
			settingWriter.save("screen_grid_model", screenGridModel);
			settingWriter.save("screen_col_and_row", Integer.valueOf(screenGridModel));
		}
	}
	
	@Override
	public int getRowNum(boolean isPort) {
		return rowNum;
	}
	
	@Override
	public int getColNum(boolean isPort) {
		return colNum;
	}
	
	@Override
	public void setRowAndColBase(int row, int col) {
		rowNumBase = row;
		colNumBase = col;
		settingWriter.save("rownumbase", rowNumBase);
		settingWriter.save("colnumbase", colNumBase);
	}
	
	@Override
	public void setIconChange(int changeIndex) {
		iconChange = changeIndex;
		settingWriter.save("iconchange", iconChange);
	}

	@Override
	public int getRowNumBase(boolean isPort) {
		return rowNumBase;
	}

	@Override
	public int getColNumBase(boolean isPort) {
		return colNumBase;
	}

	@Override
	public int getIconChange(boolean isFore) {
		return iconChange;
	}

}
