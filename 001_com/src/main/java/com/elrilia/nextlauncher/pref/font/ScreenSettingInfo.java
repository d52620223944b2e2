/*
 * Holds the launcher's screen, dock, folder and effect settings, starting from resource and build
 * defaults set in the constructor. Each saving setter first passes the whole object to
 * PrefsManager.updateModeConfig and then writes one key with putValue. A few setters have no save
 * flag and write only when the value changes. screenOrientationRule picks which grid and
 * main-screen fields are read and written: 0 uses separate portrait and landscape fields, 1 uses
 * the simple fields, and 2 uses none, so getters return -1 (getRowIndex returns 0). saveToValues
 * and loadFromCursor move eleven fields to and from ContentValues and a Cursor under matching
 * column names.
 */
package com.elrilia.nextlauncher.pref.font;

import com.evrotia.golauncher.graphics.BooleanUtils;

import android.content.ContentValues;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.Log;

import com.elrilia.util.DebugLog;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.ModelFlags;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.lite.LiteConfig;
import com.elrilia.nextlauncher.pref.PrefsManager;
import com.elrilia.util.ScreenUtil;

import java.text.MessageFormat;
import java.util.HashMap;

public abstract class ScreenSettingInfo {
	/**
	 * Portrait main screen under rule 0. Set to -1 by resetMainScreen and by a change of
	 * orientation.
	 */
	public int mainScreen;
	public int rowLandscape;
	public int columnLandscape;
	public int mainScreenSimple;
	public int mainScreenLandscape;
	public int rowSimple;
	public int columnSimple;
	/**
	 * Under rule 0 this is also the portrait row count, and setScreenRowAndColumn overwrites it.
	 */
	public int defaultRow;
	public int defaultColumn;
	/**
	 * Only reservedInt6 and reservedInt7 are assigned in the constructor; the others keep Java's
	 * default of 0.
	 */
	public int reservedInt1;
	public int reservedInt2;
	public int reservedInt3;
	public int reservedInt4;
	public int reservedInt5;
	public int reservedInt6;
	public int reservedInt7;

	protected boolean looping;
	protected boolean dockHidden;
	/**
	 * Defaults to 2. It is the value stored under the "mainscreen" column.
	 */
	protected int mainScreenIndex;
	public boolean dockBackgroundHidden;
	protected boolean dockBindMainScreen;

	/**
	 * 1 forces landscape and 0 forces portrait; any other value, including the default 2, makes
	 * isLandscape follow the current configuration.
	 */
	public int screenOrientation;
	/**
	 * Selector read by the row, column, main-screen and row-index accessors. It defaults to 1 on
	 * large screens and to 0 otherwise.
	 */
	public int screenOrientationRule;
	public int rowIndexPortrait;
	public int rowIndexSimple;
	public int rowIndexLandscape;
	protected boolean statusBarTransparent;
	protected boolean navBarTransparent;
	protected boolean statusBar;
	public boolean showAppName;
	public boolean showIconLine;
	public boolean showScreenGrid;
	public boolean iconAutoAlignment;
	public int screenFlipSpeed;
	/**
	 * flipSpeedValue and flipSpeedExtra are persisted together as a two-element array by
	 * setScreenFlipSpeed.
	 */
	public int flipSpeedValue;
	public int flipSpeedExtra;
	protected int effectorType;
	protected boolean folderAutoClose;

	public boolean previewReflect;

	/**
	 * 特效设置common
	 */
	public int[] effectItems;
	/**
	 * Raw map holding an "effect_items" array and a "type" integer. setEffectorType writes the
	 * whole map under "EffectorType".
	 */
	public HashMap effectItemsMap;
	public int iconMenuEffectorType;
	public int[] reservedIndices;
	public HashMap reservedMap;
	public int folderEffectorType;
	public int dockEffectorType;
	public int iconEffectorType;

	public boolean sensorGravity;

	public int thumbEffectType;

	public boolean reservedFlag;

	protected int dockLineCount;
	protected boolean dockLooping;

	public boolean iconFollowShake;
	public int iconFollowShakeLevel;
	public boolean strengthEffect; // 强劲特效
	public PrefsManager prefsWriter;

	public ScreenSettingInfo() {
		// Both the prefs manager and the resources come from the application context, so a context
		// must exist before construction.
		prefsWriter = PrefsManager.getInstance(LauncherApplication.getContext());

		Resources resources = LauncherApplication.getContext().getResources();
		defaultRow = resources
				.getInteger(R.integer.screen_default_row);
		defaultColumn = resources
				.getInteger(R.integer.screen_default_column);

		// 主屏幕
		int mainscreen = resources
				.getInteger(R.integer.screen_col_row_style);
		// All three main-screen variants start from the same resource value, and the landscape and
		// simple grids start equal to the default rows and columns.
		mainScreen = mainscreen;
		rowLandscape = defaultRow;
		columnLandscape = defaultColumn;
		mainScreenSimple = mainscreen;
		mainScreenLandscape = mainscreen;
		rowSimple = defaultRow;
		columnSimple = defaultColumn;
		reservedInt6 = 0;
		reservedInt7 = 0;
		looping = true;
		dockHidden = false;
		mainScreenIndex = 2;
		dockBackgroundHidden = false;
		dockBindMainScreen = false;

		screenOrientation = 2;
		screenOrientationRule = ScreenUtil.isLargeScreen ? 1 : 0;
		rowIndexPortrait = 0;
		rowIndexSimple = 0;
		rowIndexLandscape = 0;
		statusBarTransparent = false;
		statusBar = false;
		showAppName = true;
		showIconLine = true;
		showScreenGrid = false;
		iconAutoAlignment = false;
		screenFlipSpeed = 1;
		flipSpeedValue = 50;
		flipSpeedExtra = 0;
		effectorType = ModelFlags.getModel() ? IconDefaults.defaultModelEffectorType
				: IconDefaults.defaultEffectorType;
		folderAutoClose = false;

		previewReflect = true;

		// Lite builds offer three effect items; other builds offer eleven.
		if (LiteConfig.isLite) {
			effectItems = new int[] { 0, 26, 22 };
		} else {
			effectItems = new int[] { 0, 35, 26, 22, 28, 23, 24, 25, 34, 27,
					33 };
		}
		effectItemsMap = new HashMap();
		iconMenuEffectorType = 100;
		reservedIndices = new int[] { -1 };
		reservedMap = new HashMap();
		folderEffectorType = 0;
		dockEffectorType = 0;
		iconEffectorType = 0;

		dockLineCount = IconDefaults.defaultDockLineCount;
		// When ModelFlags.getModel() is true, dock looping is forced on regardless of the default.
		dockLooping = ModelFlags.getModel() ? true : IconDefaults.defaultDockLooping;
		iconFollowShake = IconDefaults.defaultIconFollowShake;
		iconFollowShakeLevel = 2;
		strengthEffect = false;
		sensorGravity = false;
		thumbEffectType = 0;

		reservedFlag = false;
	}

	public int getIconFollowShakeLevel() {
		return iconFollowShakeLevel;
	}

	public boolean isStrengthEffect() {
		return strengthEffect;
	}

	public int getScreenOrientationRule() {
		return screenOrientationRule;
	}

	public boolean isPreviewReflect() {
		return previewReflect;
	}

	public boolean isNavBarTransparent() {
		return navBarTransparent;
	}

	/** With a transparent navigation bar the window takes in the bar's extra size. */
	public boolean isExtraSizeEnabled() {
		return navBarTransparent;
	}

	/** With the dock hidden the pages run the full height. */
	public boolean isPageFullHeight() {
		return dockHidden;
	}

	/** Aligned icons keep their titles within the cell. */
	public boolean isTitleWidthLimited() {
		return iconAutoAlignment;
	}

	public boolean isLandscape() {
		// Example: with screenOrientation 2 on a device whose configuration reports landscape,
		// this returns true.
		boolean land = false;
		// 1: landscape, 0: portrait, otherwise follow the current configuration
		switch (screenOrientation) {
		case 1:
			land = true;
			break;
		case 0:
			break;
		default:
			Resources r = LauncherApplication.getContext().getResources();
			int orientation = r.getConfiguration().orientation;
			land = (orientation == Configuration.ORIENTATION_LANDSCAPE);
			break;
		}
		return land;
	}

	public int getThumbEffectType() {
		return thumbEffectType;
	}

	public boolean isSensorGravity() {
		return sensorGravity;
	}

	/**
	 * With rule 0, portrait reads defaultRow because setScreenRowAndColumn stores portrait rows
	 * there. A rule outside 0 to 2 also returns -1.
	 */
	public int getRowCount(boolean landscape) {
		int rows = -1;
		switch (screenOrientationRule) {
		case 0:
			rows = landscape ? rowLandscape : defaultRow;
			break;
		case 1:
			rows = rowSimple;
			break;
		case 2:
			rows = -1;
		}
		return rows;
	}

	public void resetMainScreen() {
		// -1 marks no main screen chosen; the cleared value is pushed at once through
		// updateModeConfig.
		mainScreen = -1;
		prefsWriter.updateModeConfig(this);
	}

	public void setDockHidden(boolean isDockHidden, boolean save) {
		dockHidden = isDockHidden;
		// Without save only the field changes, and nothing reaches PrefsManager.
		if (save) {
			prefsWriter.updateModeConfig(this);
			prefsWriter.putValue("hide_dock", Boolean.valueOf(isDockHidden));
		}
	}

	/**
	 * Empty in this class; it is a hook a subclass can override.
	 */
	public void onScreenSwitched(int last) {
		return;

	}

	public void onScreenScrolled(int offset, int swipeSpeed) {

	}

	/**
	 * updateModeConfig runs even when save is false; save only adds a "screen_col_and_row" write
	 * with a null value. Example: rule 0, landscape, 5 rows and 4 columns set rowLandscape to 5
	 * and columnLandscape to 4.
	 */
	public void setScreenRowAndColumn(int rows, int columns,
			boolean isLandscape, boolean save) {
		switch (screenOrientationRule) {
		case 0:
			if (!isLandscape) {
				defaultRow = rows;
				defaultColumn = columns;
			} else {
				columnLandscape = columns;
				rowLandscape = rows;
			}
			break;
		case 1:
			rowSimple = rows;
			columnSimple = columns;
			break;
		case 2:
			break;
		}
		prefsWriter.updateModeConfig(this);
		if (save) {
			prefsWriter.putValue("screen_col_and_row", null);
		}
	}

	public void setMainScreenIndex(int index, boolean save) {
		mainScreenIndex = index;
		if (save) {
			prefsWriter.updateModeConfig(this);
			prefsWriter.putValue("main_screen", Integer.valueOf(mainScreenIndex));
		}
	}

	public void setMainScreen(int value, boolean isLandscape1, boolean save) {
		// Follows the same rule split as setScreenRowAndColumn, and it too calls updateModeConfig
		// whether or not save is set.
		switch (screenOrientationRule) {
		case 0:
			if (!isLandscape1) {
				mainScreen = value;
			} else {
				mainScreenLandscape = value;
			}
			break;
		case 1:
			mainScreenSimple = value;
			break;
		case 2:
			break;
		}
		prefsWriter.updateModeConfig(this);
		if (save) {
			prefsWriter.putValue("screen_col_and_row", null);
		}

	}

	/**
	 * 存储Key
	 */

	public void saveToValues(ContentValues values) {
		// A null target is a no-op.
		if (values == null) {
			return;
		}

		// Booleans are stored as ints through BooleanUtils.booleanToInt. These keys must stay equal to the
		// column names loadFromCursor looks up. Only these eleven fields go through ContentValues.
		values.put("mainscreen", Integer.valueOf(mainScreenIndex));
		values.put("isloop", Integer.valueOf(BooleanUtils.booleanToInt(looping)));
		values.put("status_bar", Integer.valueOf(BooleanUtils.booleanToInt(statusBar)));
		values.put("dock_bind_main_screen",
				Integer.valueOf(BooleanUtils.booleanToInt(dockBindMainScreen)));
		values.put("dock_line_count", Integer.valueOf(dockLineCount));
		values.put("dock_is_loop", Integer.valueOf(BooleanUtils.booleanToInt(dockLooping)));
		values.put("ishidedock", Integer.valueOf(BooleanUtils.booleanToInt(dockHidden)));
		values.put("folder_auto_close",
				Integer.valueOf(BooleanUtils.booleanToInt(folderAutoClose)));
		values.put("effectortype", Integer.valueOf(effectorType));
		values.put("status_bar_transparent",
				Integer.valueOf(BooleanUtils.booleanToInt(statusBarTransparent)));
		values.put("nav_bar_transparent",
				Integer.valueOf(BooleanUtils.booleanToInt(navBarTransparent)));
	}

	/**
	 * 需要保存的字段存储到HashMap中
	 */

	public void setEffectItems(int[] effectType, boolean withMap) {
		// withMap is not read. The field and the map entry hold the same array object, so later
		// changes to the caller's array show in both.
		effectItems = effectType;
		effectItemsMap.put("effect_items", effectType);
	}

	/**
	 * Reads the settings from the first row; returns false if any column is missing.
	 */
	public boolean loadFromCursor(Cursor cursor) {
		boolean useValues = false;
		// Only the first row is read. A null or empty cursor returns false and leaves every field
		// unchanged.
		if (cursor != null && cursor.moveToFirst()) {
			int mainscreenIndex = cursor.getColumnIndex("mainscreen");
			int loopingIndex = cursor.getColumnIndex("isloop");
			int statusBarIndex = cursor.getColumnIndex("status_bar");
			int dockBindMainScreenIndex = cursor
					.getColumnIndex("dock_bind_main_screen");
			int dockLineCountIndex = cursor.getColumnIndex("dock_line_count");
			int dockLoopingIndex = cursor.getColumnIndex("dock_is_loop");
			int dockHiddenIndex = cursor.getColumnIndex("ishidedock");
			int folderAutoCloseIndex = cursor.getColumnIndex("folder_auto_close");
			int effectorTyeIndex = cursor.getColumnIndex("effectortype");
			int isStatusBarTransparentIndex = cursor
					.getColumnIndex("status_bar_transparent");
			int isNavBarTransparentIndex = cursor
					.getColumnIndex("nav_bar_transparent");
			// All or nothing: if any of the eleven columns is missing, no field is assigned and
			// false is returned.
			if (-1 != mainscreenIndex && -1 != loopingIndex && -1 != statusBarIndex
					&& -1 != dockBindMainScreenIndex && -1 != dockLineCountIndex
					&& -1 != dockLoopingIndex && -1 != dockHiddenIndex
					&& -1 != folderAutoCloseIndex && -1 != effectorTyeIndex
					&& -1 != isStatusBarTransparentIndex
					&& -1 != isNavBarTransparentIndex) {
				// Integer columns are turned back into booleans with BooleanUtils.intToBoolean,
				// mirroring saveToValues.
				statusBar = BooleanUtils.intToBoolean(cursor.getInt(statusBarIndex));
				looping = BooleanUtils.intToBoolean(cursor.getInt(loopingIndex));
				mainScreenIndex = cursor.getInt(mainscreenIndex);
				dockBindMainScreen = BooleanUtils.intToBoolean(cursor
						.getInt(dockBindMainScreenIndex));
				dockLineCount = cursor.getInt(dockLineCountIndex);
				dockLooping = BooleanUtils.intToBoolean(cursor.getInt(dockLoopingIndex));
				dockHidden = BooleanUtils.intToBoolean(cursor.getInt(dockHiddenIndex));
				folderAutoClose = BooleanUtils.intToBoolean(cursor.getInt(folderAutoCloseIndex));
				effectorType = cursor.getInt(effectorTyeIndex);
				statusBarTransparent = BooleanUtils.intToBoolean(cursor.getInt(isStatusBarTransparentIndex));
				navBarTransparent = BooleanUtils.intToBoolean(cursor.getInt(isNavBarTransparentIndex));
				useValues = true;
			}
		}
		return useValues;

	}

	/**
	 * Mirrors getRowCount, with defaultColumn serving as the portrait column count under rule 0.
	 */
	public int getColumnCount(boolean isLandscape) {
		int columns = -1;
		switch (screenOrientationRule) {
		case 0:
			if (!isLandscape) {
				columns = defaultColumn;
			} else {
				columns = columnLandscape;
			}
			break;
		case 1:
			columns = columnSimple;

			break;
		case 2:
			columns = -1;
			break;
		}
		return columns;
	}

	public void setScreenOrientation(int orientation) {
		// Setting the same value is only an assignment. A real change also clears mainScreen to -1
		// and persists the new orientation.
		boolean change = this.screenOrientation != orientation;
		this.screenOrientation = orientation;
		if (change) {
			this.screenOrientation = orientation;
			mainScreen = -1;
			prefsWriter.updateModeConfig(this);
			prefsWriter.putValue("screen_orientation", orientation);
		}
	}

	/**
	 * The saved array holds flipSpeedValue and flipSpeedExtra rather than speedValue, so set those
	 * two first if they are to be stored.
	 */
	public void setScreenFlipSpeed(int speedValue, boolean save) {
		screenFlipSpeed = speedValue;
		if (save) {
			prefsWriter.updateModeConfig(this);
			int[] params = new int[2];
			params[0] = flipSpeedValue;
			params[1] = flipSpeedExtra;
			prefsWriter.putValue("ScreenFlipSpeed", params);
		}

	}

	/**
	 * Whichever branch runs, the key is written with rowIndexPortrait.
	 */
	public void setRowIndex(int rowIndex, boolean isLandscape, boolean save) {

		switch (screenOrientationRule) {
		case 0:
			if (!isLandscape) {
				rowIndexPortrait = rowIndex;
			} else {
				rowIndexLandscape = rowIndex;
			}
			break;
		case 1:
			rowIndexSimple = rowIndex;
			break;
		case 2:
			break;
		}
		if (save) {
			prefsWriter.updateModeConfig(this);
			prefsWriter.putValue("screen_col_and_row",
					Integer.valueOf(rowIndexPortrait));
		}
	}

	public void setDockBackgroundHidden(boolean hide, boolean save) {
		dockBackgroundHidden = hide;
		if (save) {
			prefsWriter.updateModeConfig(this);
			prefsWriter.putValue("hide_dock_background", Boolean.valueOf(hide));
		}

	}

	public boolean isDockHidden() {

		return dockHidden;
	}

	public boolean isDockBackgroundHidden() {

		return dockBackgroundHidden;
	}

	public int getPreviewRowCount(boolean isLandscape) {
		return -1;
	}

	/**
	 * With save, only updateModeConfig runs; no separate key is written.
	 */
	public void setDockBindMainScreen(boolean flag, boolean save) {
		Log.d("dock_bind_screen", MessageFormat.format("[SettingScreenInfo](setDockBindMainScreen)isDockBindMainScreen={0},notify={1}", flag, save));
		dockBindMainScreen = flag;
		if (save) {
			prefsWriter.updateModeConfig(this);
		}
	}

	public void setFlipSpeedValue(int flipSpeedValueParam) {

		flipSpeedValue = flipSpeedValueParam;
	}

	/**
	 * If effectItemsMap is null, nothing is persisted even with save. Otherwise the map's "type"
	 * entry tracks the new value.
	 */
	public void setEffectorType(int effetType, boolean save) {
		effectorType = effetType;
		if (effectItemsMap != null) {
			effectItemsMap.put("type", Integer.valueOf(effetType));
			if (save) {
				prefsWriter.updateModeConfig(this);
				prefsWriter.putValue("EffectorType", effectItemsMap);
			}
		}
	}

	public boolean isDockBindMainScreen() {

		return dockBindMainScreen;
	}

	public int getPreviewColumnCount(boolean isLandscape) {
		return -1;
	}

	public void setLooping(boolean flag, boolean save) {
		looping = flag;
		if (save) {
			prefsWriter.updateModeConfig(this);
			prefsWriter.putValue("screen_looping", Boolean.valueOf(looping));
		}
	}

	public void setFlipSpeedExtra(int flipSpeedExtraParam) {

		flipSpeedExtra = flipSpeedExtraParam;
	}

	public void setIconMenuEffectorType(int effetType, boolean save) {

		iconMenuEffectorType = effetType;
		if (save) {
			prefsWriter.updateModeConfig(this);
			prefsWriter.putValue("Iconmenu_EffectorType",
					Integer.valueOf(iconMenuEffectorType));
		}
	}

	public int getMainScreenIndex() {

		return this.mainScreenIndex;
	}

	public int getFolderRowCount(boolean isLandscape) {
		return -1;
	}

	public void setStatusBar(boolean flag, boolean save) {
		this.statusBar = flag;
		if (save) {
			prefsWriter.updateModeConfig(this);
			prefsWriter.putValue("status_bar", Boolean.valueOf(this.statusBar));
		}
	}

	/**
	 * Speed is clamped to 0..100, and the duration falls linearly from 1000 ms at 0 to 500 ms at
	 * 100. With integer math, speed 33 gives 500 + 500*67/100 = 835.
	 */
	public int getAnimationDuration(int speed) {
		return 500 + 500
			* (100 - Math.max(Math.min(100, speed), 0)) / 100;
	}

	public void setFolderEffectorType(int effetType, boolean save) {
		folderEffectorType = effetType;

		if (save) {
			prefsWriter.updateModeConfig(this);
			prefsWriter.putValue("Folder_EffectorType",
					Integer.valueOf(folderEffectorType));
		}
	}

	public boolean isLooping() {
		return looping;
	}

	public int getFolderColumnCount(boolean isLandscape) {
		return -1;
	}

	public void setStatusBarTransparent(boolean statusBarTransparent,
			boolean save) {
		this.statusBarTransparent = statusBarTransparent;
		if (save) {
			prefsWriter.updateModeConfig(this);
			prefsWriter.putValue("status_bar_transparent",
					Boolean.valueOf(this.statusBarTransparent));
		}
	}

	/**
	 * Integer division: a width of 1080 gives 180, and any width below 6 gives 0.
	 */
	public int getIconsPerLine(int screenWidth) {
		return screenWidth / 6;
	}

	public void setDockEffectType(int effetType, boolean save) {
		DebugLog.log(MessageFormat.format("[SettingScreenInfo](setDockEffectType)effectorType={0}, notify={1}", effetType, save));
		dockEffectorType = effetType;
		if (save) {
			prefsWriter.updateModeConfig(this);
			prefsWriter.putValue("dock_effector_type",
					Integer.valueOf(dockEffectorType));
		}
	}

	public int getScreenOrientation() {
		return screenOrientation;
	}

	public int getDockColumnCount(boolean isLandscape) {
		return -1;
	}

	/**
	 * Has no save flag: a changed value is always persisted, and an unchanged value does nothing.
	 */
	public void setDockLineCount(int lineCount) {
		if (this.dockLineCount != lineCount) {
			dockLineCount = lineCount;
			prefsWriter.updateModeConfig(this);
			prefsWriter.putValue("dock_line_count", Integer.valueOf(lineCount));
		}
	}

	public void setIconEffectorType(int effetType, boolean save) {

		iconEffectorType = effetType;
		if (save) {
			prefsWriter.updateModeConfig(this);
			prefsWriter.putValue("Icon_EffectorType",
					Integer.valueOf(iconEffectorType));
		}
	}

	public void setShowAppName(boolean flag, boolean save) {

		this.showAppName = flag;
		if (save) {
			prefsWriter.updateModeConfig(this);
			prefsWriter.putValue("show_app_name", Boolean.valueOf(this.showAppName));
		}
	}

	public boolean isStatusBar() {

		return statusBar;
	}

	/**
	 * Rule 2, or any rule outside 0 to 2, returns -1.
	 */
	public int getMainScreen(boolean isLandscape) {
		int index = -1;
		switch (screenOrientationRule) {
		case 0:
			if (!isLandscape) {
				index = mainScreen;
			} else {
				index = mainScreenLandscape;
			}
			break;
		case 1:
			index = mainScreenSimple;
			break;
		case 2:
			break;
		}
		return index;
	}

	public void setShowIconLine(boolean flag, boolean save) {

		this.showIconLine = flag;
		if (save) {
			prefsWriter.updateModeConfig(this);
			prefsWriter.putValue("show_icon_line", Boolean.valueOf(this.showIconLine));
		}
	}

	public void setIconFollowShakeLevel(int level) {
		// Same change-only, always-save pattern as setDockLineCount.
		if (iconFollowShakeLevel != level) {
			iconFollowShakeLevel = level;
			prefsWriter.updateModeConfig(this);
			prefsWriter.putValue("icon_follow_shake_level",
					Integer.valueOf(level));
		}
	}

	public void setThumbEffectType(int index, boolean save) {
		thumbEffectType = index;
		if (save) {
			prefsWriter.updateModeConfig(this);
			prefsWriter.putValue("thumb_effect_type", Integer.valueOf(index));
		}
	}

	public boolean isStatusBarTransparent() {
		return statusBarTransparent;
	}

	/**
	 * Unlike the count getters, this returns 0 rather than -1 for rule 2.
	 */
	public int getRowIndex(boolean isLandscape) {
		int index = 0;
		switch (screenOrientationRule) {
		case 0:
			if (!isLandscape) {
				index = rowIndexPortrait;
			} else {
				index = rowIndexLandscape;
			}
			break;
		case 1:
			index = rowIndexSimple;
			break;
		case 2:
			break;
		}
		return index;
	}

	public void setShowScreenGrid(boolean flag, boolean save) {
		this.showScreenGrid = flag;
		if (save) {
			prefsWriter.updateModeConfig(this);
			prefsWriter.putValue("show_screen_grid", Boolean.valueOf(this.showScreenGrid));
		}
	}

	/**
	 * A new rule changes which stored fields the accessors use; values are not copied between the
	 * portrait, landscape and simple fields.
	 */
	public void setScreenOrientationRule(int rule) {
		boolean change = this.screenOrientationRule != rule;
		this.screenOrientationRule = rule;
		if (change) {
			this.screenOrientationRule = rule;
			prefsWriter.updateModeConfig(this);
			prefsWriter.putValue("screen_orientation_rule", Integer.valueOf(rule));
		}

	}

	public boolean isShowAppName() {

		return showAppName;
	}

	public void setDockLooping(boolean loop) {
		// The key written here matches the "dock_is_loop" column used by saveToValues and
		// loadFromCursor.
		if (this.dockLooping != loop) {
			dockLooping = loop;
			prefsWriter.updateModeConfig(this);
			prefsWriter.putValue("dock_is_loop", Boolean.valueOf(loop));
		}
	}

	public void setIconAutoAlignment(boolean flag, boolean save)

	{
		this.iconAutoAlignment = flag;
		if (save) {
			prefsWriter.updateModeConfig(this);
			prefsWriter.putValue("icon_auto_alignment",
					Boolean.valueOf(this.iconAutoAlignment));
		}
	}

	public boolean isShowIconLine() {
		return showIconLine;
	}

	public void setIconFollowShake(boolean flag) {
		// Writes only on change, like setDockLineCount.
		if (this.iconFollowShake != flag) {
			iconFollowShake = flag;
			prefsWriter.updateModeConfig(this);
			prefsWriter.putValue("icon_follow_shake", Boolean.valueOf(flag));
		}
	}

	public void setFolderAutoClose(boolean autoClose, boolean save) {
		folderAutoClose = autoClose;
		if (save) {
			prefsWriter.updateModeConfig(this);
			prefsWriter.putValue("folder_auto_close", Boolean.valueOf(this.folderAutoClose));
		}
	}

	public boolean isShowScreenGrid() {
		return showScreenGrid;
	}

	public void setStrengthEffect(boolean strengthEffect) {
		// Writes only on change, with no save flag.
		if (this.strengthEffect != strengthEffect) {
			this.strengthEffect = strengthEffect;
			prefsWriter.updateModeConfig(this);
			prefsWriter.putValue("strength_effect", Boolean.valueOf(this.strengthEffect));
		}
	}

	public void setPreviewReflect(boolean flag, boolean save) {
		previewReflect = flag;
		if (save) {
			prefsWriter.updateModeConfig(this);
			prefsWriter.putValue("preview_reflect", Boolean.valueOf(previewReflect));
		}
	}

	public boolean isIconAutoAlignment() {

		return iconAutoAlignment;
	}

	public void setNavBarTransparent(boolean transparent, boolean save) {
		navBarTransparent = transparent;
		if (save) {
			prefsWriter.updateModeConfig(this);
			prefsWriter.putValue("nav_bar_transparent", Boolean.valueOf(this.navBarTransparent));
		}
	}

	public int getScreenFlipSpeed() {
		return screenFlipSpeed;
	}

	public void setSensorGravity(boolean isGravity, boolean save) {
		sensorGravity = isGravity;
		if (save) {
			prefsWriter.updateModeConfig(this);
			prefsWriter.putValue("sensor_gravity", Boolean.valueOf(isGravity));
		}
	}

	public int getFlipSpeedValue() {

		return flipSpeedValue;
	}

	public int getFlipSpeedExtra() {

		return flipSpeedExtra;
	}

	public int getEffectorType() {

		return effectorType;
	}

	public boolean isFolderAutoClose() {
		return folderAutoClose;
	}

	public int[] getEffectItems() {

		return effectItems;
	}

	public int getIconMenuEffectorType() {

		return iconMenuEffectorType;
	}

	public int getFolderEffectorType() {

		return folderEffectorType;
	}

	public int getDockEffectorType() {

		return dockEffectorType;
	}

	public int getIconEffectorType() {

		return iconEffectorType;
	}

	public int getDockLineCount() {
		return dockLineCount;
	}

	public boolean isDockLooping() {
		return dockLooping;
	}

	public boolean isIconFollowShake() {
		return iconFollowShake;
	}

}
