/*
 * Holds the desktop's layout, dock and transition-effect settings as public fields, with getters
 * and setters around them, many of them several names for one field. readObject fills fourteen of
 * these fields from one database row and writeObject writes the same fourteen keys back; every
 * other field changes only through its setters. Every setter that saves, except
 * setIndicatorVisible, first updates its field and then calls store. store either writes that one
 * key through settingWriter or saves the whole object in the background, and in both cases passes
 * the key and value on to the settings manager.
 */
package com.elrilia.nextlauncher.pref.settings;

import com.evrotia.golauncher.graphics.BooleanUtils;

import com.elrilia.framework.ModelFlags;

import android.content.ContentValues;
import android.database.Cursor;

import com.elrilia.framework.LauncherApplication;

import java.util.HashMap;

/**
 * Desktop settings: screen grid, orientation, status bar, dock and the transition effects.
 * readFrom and writeTo go through readObject and writeObject; this class keeps the columns
 * that DesktopSettingInfo does not, and SettingScreenInfo reads key/value rows instead.
 * A setter given save=true stores the change (see store) and tells the launcher.
 */
public abstract class EffectPrefs {
	/**
	 * Portrait grid size; the landscape pair follows. getRowNum and getColNum choose between the
	 * two pairs by isPort, and setRowAndCol writes one pair at a time.
	 */
	public int rowNum = 4;
	public int colNum = 4;
	public int style;
	public int styleRule2;
	public int styleLandscape;
	public int rowNumLandscape = 4;
	public int colNumLandscape = 4;
	/**
	 * Upper limits that getOrientationLimit returns (rows for landscape, columns for portrait) and
	 * that setHexGridSize sets together.
	 */
	public int rowNumMax = 6;
	public int colNumMax = 6;
	public int rowNumRule2 = 4;
	public int colNumRule2 = 4;
	/**
	 * Base grid size; unlike rowNum and colNum, these two belong to the row that readObject and
	 * writeObject handle, under rownumbase and colnumbase.
	 */
	public int rowNumBase = 4;
	public int colNumBase = 4;
	/**
	 * setColumnCount chooses between columnCount and mainColumnCount by its main flag; no setter
	 * here changes altColumnCount.
	 */
	public int columnCount = 4;
	public int mainColumnCount = 4;
	public int altColumnCount = 4;
	/**
	 * 0 is the free layout. Any other value counts as fixed size, fixed icon width and relative
	 * coordinates, and only 1 selects the alternate grid.
	 */
	public int screenMode;
	public int iconChange;
	public boolean hideDockBackground;
	public int screenOrientation;
	public int screenOrientationRule;
	public int screenGridModel;
	public int screenGridModelRule2;
	public int screenGridModelLandscape;
	public boolean showAppName = true;
	public boolean showIconLine;
	public boolean showScreenGrid;
	public boolean iconAutoAlignment = true;
	/**
	 * Back the effect speed, duration and delay getters: screenFlipSpeed, scrollSpeed and
	 * elasticForce in that order.
	 */
	public int screenFlipSpeed = 60;
	public int scrollSpeed;
	public int elasticForce;
	public int effectorType;
	/**
	 * Starts as an empty array, not null, so join and callers can read its length before any list
	 * has been set.
	 */
	public int[] effectorRandomItems = new int[0];
	public int iconMenuEffectorType;
	public int[] iconMenuEffectorRandomItems = new int[0];
	public int folderEffectorType;
	public int dockEffectorType;
	public int iconEffectorType;
	public boolean iconFollowShake;
	public int iconFollowShakeLevel = 1;
	public boolean strengthEffect;
	public boolean previewReflect = true;
	public boolean gravitySensor;
	public int thumbEffectModel;
	/**
	 * Shared by the border-effect getters and isAuxiliaryOption, and changed only by
	 * setBorderEffect.
	 */
	public boolean thumbEffectModelState;
	public int mainScreen;
	public boolean screenLoop;
	public boolean showStatusBar = true;
	public boolean statusBarTransparent;
	public boolean navBarTransparent;
	public boolean dockBindMainScreen;
	/**
	 * The dock starts with one line; getDockCount, getDockPageCount and getScreenCount all return
	 * this value.
	 */
	public int dockLineCount = 1;
	public boolean dockLoop;
	public boolean hideDock;
	public boolean folderAutoClose;
	public boolean indicatorVisible = true;
	/**
	 * Untyped map: setEffectorType mirrors the type into it under "type", and
	 * setEffectorRandomItems mirrors the list under "effect_items".
	 */
	public HashMap effectorData = new HashMap();
	/** Effect values already handed out, cleared when the effect lists change. */
	public HashMap cache = new HashMap();
	/**
	 * Used only when ModelFlags.getModel() is true; see store.
	 */
	protected SettingWriter settingWriter = new SettingWriter();

	/**
	 * Both entry points only forward, so a subclass changes what is read or written by overriding
	 * readObject and writeObject.
	 */
	public boolean readFrom(Cursor cursor) {
		return readObject(cursor);
	}

	public void writeTo(ContentValues values) {
		writeObject(values);
	}

	/**
	 * Writes the same fourteen keys that readObject looks up, with booleans turned into ints by
	 * BooleanUtils, so a row written here reads back to the same values. A null target writes
	 * nothing.
	 */
	public void writeObject(ContentValues values) {
		if (values == null) {
			return;
		}
		values.put("mainscreen", mainScreen);
		values.put("isloop", BooleanUtils.booleanToInt(screenLoop));
		values.put("status_bar", BooleanUtils.booleanToInt(showStatusBar));
		values.put("dock_bind_main_screen", BooleanUtils.booleanToInt(dockBindMainScreen));
		values.put("dock_line_count", dockLineCount);
		values.put("dock_is_loop", BooleanUtils.booleanToInt(dockLoop));
		values.put("ishidedock", BooleanUtils.booleanToInt(hideDock));
		values.put("folder_auto_close", BooleanUtils.booleanToInt(folderAutoClose));
		values.put("effectortype", effectorType);
		values.put("status_bar_transparent", BooleanUtils.booleanToInt(statusBarTransparent));
		values.put("nav_bar_transparent", BooleanUtils.booleanToInt(navBarTransparent));
		values.put("rownumbase", rowNumBase);
		values.put("colnumbase", colNumBase);
		values.put("iconchange", iconChange);
	}

	/**
	 * Reads the first row; false, with nothing changed, when there is none or a column is missing.
	 */
	public boolean readObject(Cursor cursor) {
		// moveToFirst also positions the cursor, so only the first row is used even when the
		// cursor holds more.
		if (cursor == null || !cursor.moveToFirst()) {
			return false;
		}
		String[] names = {"mainscreen", "isloop", "status_bar", "dock_bind_main_screen",
				"dock_line_count", "dock_is_loop", "ishidedock", "folder_auto_close", "effectortype",
				"status_bar_transparent", "nav_bar_transparent", "rownumbase", "colnumbase",
				"iconchange"};
		// All indexes are looked up before any field is set, so a missing column returns false
		// with every field still at its old value. The order of names fixes which index each
		// assignment below uses.
		int[] index = new int[names.length];
		for (int i = 0; i < names.length; i++) {
			index[i] = cursor.getColumnIndex(names[i]);
			if (index[i] == -1) {
				return false;
			}
		}
		mainScreen = cursor.getInt(index[0]);
		screenLoop = BooleanUtils.intToBoolean(cursor.getInt(index[1]));
		showStatusBar = BooleanUtils.intToBoolean(cursor.getInt(index[2]));
		dockBindMainScreen = BooleanUtils.intToBoolean(cursor.getInt(index[3]));
		dockLineCount = cursor.getInt(index[4]);
		dockLoop = BooleanUtils.intToBoolean(cursor.getInt(index[5]));
		hideDock = BooleanUtils.intToBoolean(cursor.getInt(index[6]));
		folderAutoClose = BooleanUtils.intToBoolean(cursor.getInt(index[7]));
		effectorType = cursor.getInt(index[8]);
		statusBarTransparent = BooleanUtils.intToBoolean(cursor.getInt(index[9]));
		navBarTransparent = BooleanUtils.intToBoolean(cursor.getInt(index[10]));
		rowNumBase = cursor.getInt(index[11]);
		colNumBase = cursor.getInt(index[12]);
		iconChange = cursor.getInt(index[13]);
		return true;
	}

	/**
	 * Stores one changed value: as its key/value row in the scene form, else the whole row in the
	 * background. The launcher's listener is told in both cases.
	 */
	protected void store(String key, Object value) {
		// In the scene form only the changed key is written, chosen by value type. Any other type,
		// such as a String, reaches no writer but is still passed to setValue below.
		if (ModelFlags.getModel()) {
			if (value instanceof Boolean) {
				settingWriter.save(key, ((Boolean) value).booleanValue());
			} else if (value instanceof Integer) {
				settingWriter.save(key, ((Integer) value).intValue());
			} else if (value instanceof int[]) {
				// Lists are stored as text; see join.
				settingWriter.save(key, join((int[]) value));
			}
		} else {
			// Outside the scene form the key plays no part in saving: the whole object is written
			// in the background, so every field changed so far goes out together.
			LauncherApplication.getSettingsManager().saveDesktopPrefsAsync(this);
		}
		// Runs after either branch has started its save, so listeners get the new value whether or
		// not it has been written yet.
		LauncherApplication.getSettingsManager().setValue(key, value);
	}

	/**
	 * Puts a semicolon after every item, the last one included: {3, 7} gives "3;7;" and an empty
	 * array gives an empty string. A null array throws.
	 */
	static String join(int[] items) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < items.length; i++) {
			sb.append(items[i]);
			sb.append(";");
		}
		return sb.toString();
	}

	// ---- screen grid ----

	public int getRowNum(boolean isPort) {
		// isPort true chooses the portrait pair; getRows and getColumns return the same choice
		// under other names.
		return isPort ? rowNum : rowNumLandscape;
	}

	public int getColNum(boolean isPort) {
		return isPort ? colNum : colNumLandscape;
	}

	public int getRows(boolean isPort) {
		return getRowNum(isPort);
	}

	public int getColumns(boolean isPort) {
		return getColNum(isPort);
	}

	// The grid settings screen names the orientation by "landscape".
	public int getGridRows(boolean landscape) {
		// The flag is inverted, so landscape true reaches the landscape field: getGridRows(true)
		// returns rowNumLandscape.
		return getRowNum(!landscape);
	}

	public int getGridColumns(boolean landscape) {
		return getColNum(!landscape);
	}

	public void setRowAndCol(int row, int col, boolean isVertical, boolean needUpdateDB) {
		if (isVertical) {
			rowNum = row;
			colNum = col;
		} else {
			rowNumLandscape = row;
			colNumLandscape = col;
		}
		if (needUpdateDB) {
			// Both numbers travel in one integer, rows times 100 plus columns, so 5 rows by 4
			// columns is stored as 504. The key is the same for both orientations.
			store("screen_col_and_row", Integer.valueOf(row * 100 + col));
		}
	}

	public void setGridSize(int row, int col, boolean landscape, boolean save) {
		// Inverts landscape into the isVertical flag that setRowAndCol expects.
		setRowAndCol(row, col, !landscape, save);
	}

	/**
	 * Puts the grid of the given model back to its default size (4x4, 5x4 for model 1, 5x5 for
	 * model 2).
	 */
	public void resetGridSize(int model, boolean isVertical, boolean save) {
		// Only model 0 keeps 4 rows and only model 2 gets 5 columns, so model 1 and any other
		// value, such as 3, give 5 rows by 4 columns.
		int row = model == 0 ? 4 : 5;
		int col = model == 2 ? 5 : 4;
		setRowAndCol(row, col, isVertical, save);
	}

	public void setColumnCount(int col, boolean main, boolean needUpdateDB) {
		if (main) {
			mainColumnCount = col;
		} else {
			columnCount = col;
		}
		if (needUpdateDB) {
			// The column count alone goes under the key that setRowAndCol uses for its packed
			// rows-and-columns value.
			store("screen_col_and_row", Integer.valueOf(col));
		}
	}

	public void setRowAndColBase(int row, int col) {
		rowNumBase = row;
		colNumBase = col;
		// Both fields change, but store is handed only the row count; in the background path the
		// whole object, colNumBase included, is saved.
		store("rownumbase", Integer.valueOf(row));
	}

	public int getRowNumBase(boolean isPort) {
		// The orientation argument is not used; one base size serves both orientations.
		return rowNumBase;
	}

	public int getColNumBase(boolean isPort) {
		return colNumBase;
	}

	public int getHexRows(boolean isPort) {
		return getRowNum(isPort);
	}

	public int getHexColumns(boolean isPort) {
		return getColNum(isPort);
	}

	public void setHexGridSize(int row, int col) {
		rowNumMax = row;
		colNumMax = col;
		store("rownum_max", Integer.valueOf(row));
	}

	public int getScreenGridModel(boolean isApp) {
		return screenGridModel;
	}

	public void setScreenGridModel(int screenGrid, boolean isApp, boolean needUpdateDB) {
		screenGridModel = screenGrid;
		if (needUpdateDB) {
			store("screen_grid_model", Integer.valueOf(screenGrid));
		}
	}

	public int getGridMode(boolean landscape) {
		// Portrait reads screenGridModel through getScreenGridModel; landscape reads its own
		// separate field.
		return !landscape ? getScreenGridModel(false) : screenGridModelLandscape;
	}

	public void setGridMode(int mode, boolean landscape, boolean save) {
		if (!landscape) {
			setScreenGridModel(mode, false, save);
		} else {
			screenGridModelLandscape = mode;
			if (save) {
				// The landscape model has its own key, so the two orientations are stored apart.
				store("screen_grid_model_landspace", Integer.valueOf(mode));
			}
		}
	}

	public int getGridType() {
		// Orientation rule 2 has a grid model of its own; every other rule uses the portrait
		// model.
		return screenOrientationRule == 2 ? screenGridModelRule2 : getScreenGridModel(false);
	}

	public int getCellIndex(boolean isPort) {
		return isPort ? style : styleLandscape;
	}

	public int getCellOffset(boolean isPort) {
		return getCellIndex(isPort);
	}

	public void setCellOffset(int offset, boolean isPort, boolean save) {
		if (isPort) {
			style = offset;
		} else {
			styleLandscape = offset;
		}
		if (save) {
			// The key follows the orientation: style for portrait, style_landspace for landscape.
			store(isPort ? "style" : "style_landspace", Integer.valueOf(offset));
		}
	}

	public boolean getHexLayoutFlag(boolean isPort) {
		// Any non-zero mode counts as hex layout, and the mode comes from styleRule2 whatever the
		// orientation.
		return getHexLayoutMode(isPort) != 0;
	}

	public int getHexLayoutMode(boolean isPort) {
		return styleRule2;
	}

	public int getLayoutMode() {
		return screenMode;
	}

	public int getScreenMode() {
		return screenMode;
	}

	public boolean isFixedSize() {
		// Any mode other than 0 is fixed size. isFixedIconWidth and useRelativeCoords use the same
		// test, so the three always agree.
		return screenMode != 0;
	}

	public boolean isFixedIconWidth() {
		return screenMode != 0;
	}

	public boolean useAlternateGrid() {
		// Stricter than the tests around it: a mode 2 screen is fixed size but does not use the
		// alternate grid.
		return screenMode == 1;
	}

	public boolean useRelativeCoords() {
		return screenMode != 0;
	}

	public int getIconChange(boolean isFore) {
		return iconChange;
	}

	public void setIconChange(int changeIndex) {
		iconChange = changeIndex;
		store("iconchange", Integer.valueOf(changeIndex));
	}

	public int getCustomIconSize(boolean isPort) {
		// Custom icon size and icon change share the iconChange field and its key.
		return iconChange;
	}

	public void setCustomIconSize(int size) {
		setIconChange(size);
	}

	// ---- screen ----

	public int getMainScreen() {
		return mainScreen;
	}

	public void setMainScreen(int index, boolean needUpdateDB) {
		mainScreen = index;
		if (needUpdateDB) {
			store("mainscreen", Integer.valueOf(index));
		}
	}

	public boolean isScreenLoop() {
		return screenLoop;
	}

	public void setScreenLoop(boolean isLoop, boolean needUpdateDB) {
		screenLoop = isLoop;
		if (needUpdateDB) {
			store("isloop", Boolean.valueOf(isLoop));
		}
	}

	public boolean isStatusBarShown() {
		return showStatusBar;
	}

	public boolean isStatusBarHidden() {
		return !isStatusBarShown();
	}

	/**
	 * Full screen is the status bar hidden.
	 */
	public boolean isFullScreen() {
		return !isStatusBarShown();
	}

	public void setShowStatusBar(boolean isStatusbar, boolean needUpdateDB) {
		showStatusBar = isStatusbar;
		if (needUpdateDB) {
			store("status_bar", Boolean.valueOf(isStatusbar));
		}
	}

	public void setStatusBarShown(boolean shown, boolean save) {
		setShowStatusBar(shown, save);
	}

	public boolean isStatusBarTransparent() {
		return statusBarTransparent;
	}

	public void setStatusBarTransparent(boolean isTransparent, boolean needUpdateDB) {
		statusBarTransparent = isTransparent;
		if (needUpdateDB) {
			store("status_bar_transparent", Boolean.valueOf(isTransparent));
		}
	}

	public boolean isNavBarTransparent() {
		return navBarTransparent;
	}

	public boolean isNavBarTranslucent() {
		return navBarTransparent;
	}

	public void setNavBarTransparent(boolean isTransparent, boolean needUpdateDB) {
		navBarTransparent = isTransparent;
		if (needUpdateDB) {
			store("nav_bar_transparent", Boolean.valueOf(isTransparent));
		}
	}

	public void setNavBarTranslucent(boolean translucent, boolean save) {
		setNavBarTransparent(translucent, save);
	}

	public boolean isIndicatorVisible() {
		return indicatorVisible;
	}

	public void setIndicatorVisible(boolean visible, boolean save) {
		indicatorVisible = visible;
		if (save) {
			// Unlike the other setters this does not call store, so nothing goes to settingWriter
			// or the background save; only the settings manager is told.
			LauncherApplication.getSettingsManager().setValue("indicator_visible", Boolean.valueOf(visible));
		}
	}

	public int getOrientationMode() {
		return screenOrientation;
	}

	public int getOrientation() {
		return screenOrientation;
	}

	public int getAppdrawerOrientation() {
		return screenOrientation;
	}

	public void saveOrientation(int orientation) {
		screenOrientation = orientation;
		// Saved on every call; there is no flag for changing the orientation without storing it.
		store("screen_orientation", Integer.valueOf(orientation));
	}

	public int getOrientationRule() {
		return screenOrientationRule;
	}

	public void setOrientationRule(int rule) {
		screenOrientationRule = rule;
		store("screen_orientation_rule", Integer.valueOf(rule));
	}

	/**
	 * The largest row count (landscape) or column count (portrait) the orientation rule allows.
	 */
	public int getOrientationLimit(boolean landscape) {
		// Landscape is limited by rows and portrait by columns, using the limits that
		// setHexGridSize sets.
		return landscape ? rowNumMax : colNumMax;
	}

	public boolean isPreviewReflect() {
		return previewReflect;
	}

	public void setPreviewReflect(boolean reflect, boolean save) {
		previewReflect = reflect;
		if (save) {
			store("preview_reflect", Boolean.valueOf(reflect));
		}
	}

	public boolean isPreviewEnabled() {
		return isPreviewReflect();
	}

	public void setPreviewEnabled(boolean enabled, boolean save) {
		setPreviewReflect(enabled, save);
	}

	public boolean isPreviewEffectEnabled() {
		return isPreviewReflect();
	}

	public boolean isAuxiliaryOption() {
		return thumbEffectModelState;
	}

	public int getDockOrientationMode() {
		return getOrientationMode();
	}

	public int getScreenOrientation() {
		return getOrientation();
	}

	/** Landscape is orientation mode 1. */
	public boolean isLandscape() {
		// Any other mode, such as 0 or 2, counts as not landscape.
		return screenOrientation == 1;
	}

	public boolean isDockAutoHide() {
		return isDockHidden();
	}

	public boolean isDockShown() {
		return !isDockHidden();
	}

	public boolean isLabelShown() {
		return isShowAppName();
	}

	/** The desktop shows with its dock. */
	public boolean isShown() {
		return isDockShown();
	}

	/** Icons snap to their cells when auto alignment is on. */
	public boolean isIconCompact() {
		return isAutoAlignEnabled();
	}

	/** Changes whenever the grid, the screen mode or the orientation changes. */
	public int getLayoutVersion() {
		// Folds four values together with the multiplier 31: rows 4, columns 4, mode 0 and
		// orientation 0 give ((4*31+4)*31+0)*31+0 = 123008, and orientation 1 gives 123009.
		return ((rowNum * 31 + colNum) * 31 + screenMode) * 31 + screenOrientation;
	}

	/** The page width of a fixed-size screen; 0 when the screen has no fixed size. */
	public int getContentWidth() {
		// Free-layout screens report 0, so callers can tell there is no fixed width to use.
		if (!isFixedSize()) {
			return 0;
		}
		// Read again on every call from the current page rectangle, so the value follows layout
		// changes without being stored here.
		return com.elrilia.nextlauncher.workspace.LayoutMetrics.getInstance(LauncherApplication.getContext()).pageRect.width();
	}

	/** The wallpaper scrolls round with the screens when they loop. */
	public boolean isWallpaperLoop() {
		return isScreenLoop();
	}

	/** The colour of the icon titles, an icon setting. */
	public int getTitleColor() {
		// Taken from the settings manager's options rather than from a field of this class, so
		// readObject and writeObject do not cover it.
		return LauncherApplication.getSettingsManager().getOptions().getAppNameColor();
	}

	/** The size of the icon titles, an icon setting. */
	public int getIconTextSize() {
		return LauncherApplication.getSettingsManager().getOptions().getAppNameFontSize();
	}

	/** Whether the line under each row of icons shows. */
	public boolean isDividerShown() {
		return isIconLineEnabled();
	}

	public int getDockEffectType() {
		return getDockEffect();
	}

	public boolean isCycleScroll() {
		return isScreenLoop();
	}

	public int getGridState() {
		return getScreenGridModel(false);
	}

	/** Whether the screens are locked against editing (a performance setting). */
	public boolean isScreenLocked() {
		// Read from the entity settings on each call; this class keeps no copy.
		return LauncherApplication.getSettingsManager().getEntityPrefs().isScreenLocked();
	}

	// ---- icons ----

	public boolean isShowAppName() {
		return showAppName;
	}

	public void setShowAppName(boolean show, boolean save) {
		showAppName = show;
		if (save) {
			store("show_app_name", Boolean.valueOf(show));
		}
	}

	public boolean isShowIconLabel() {
		return isShowAppName();
	}

	public boolean isAppNameHidden() {
		return !isShowAppName();
	}

	public void setAppNameHidden(boolean hidden, boolean save) {
		setShowAppName(!hidden, save);
	}

	public boolean isIconLineEnabled() {
		return showIconLine;
	}

	public void setIconLineEnabled(boolean enabled, boolean save) {
		showIconLine = enabled;
		if (save) {
			store("show_icon_line", Boolean.valueOf(enabled));
		}
	}

	public boolean isScreenGridEnabled() {
		return showScreenGrid;
	}

	public void setScreenGridEnabled(boolean enabled, boolean save) {
		showScreenGrid = enabled;
		if (save) {
			store("show_screen_grid", Boolean.valueOf(enabled));
		}
	}

	public boolean isAutoAlignEnabled() {
		return iconAutoAlignment;
	}

	public void setAutoAlignEnabled(boolean enabled, boolean save) {
		iconAutoAlignment = enabled;
		if (save) {
			store("icon_auto_alignment", Boolean.valueOf(enabled));
		}
	}

	public boolean isFolderAutoQuit() {
		return folderAutoClose;
	}

	public void setFolderAutoClose(boolean isAutoClose, boolean needUpdateDB) {
		folderAutoClose = isAutoClose;
		if (needUpdateDB) {
			store("folder_auto_close", Boolean.valueOf(isAutoClose));
		}
	}

	public void setFolderAutoQuit(boolean autoQuit, boolean save) {
		setFolderAutoClose(autoQuit, save);
	}

	// ---- dock ----

	public int getDockCount() {
		return dockLineCount;
	}

	public int getDockPageCount() {
		return dockLineCount;
	}

	public int getScreenCount() {
		return dockLineCount;
	}

	public void setDockLineCount(int lines) {
		dockLineCount = lines;
		// Saved on every call; there is no flag for skipping the save.
		store("dock_line_count", Integer.valueOf(lines));
	}

	public void setDockCount(int lines) {
		setDockLineCount(lines);
	}

	public boolean isDockLoop() {
		return dockLoop;
	}

	public boolean isDockLoopEnabled() {
		return dockLoop;
	}

	public void setDockLoop(boolean isLoop) {
		dockLoop = isLoop;
		store("dock_is_loop", Boolean.valueOf(isLoop));
	}

	public boolean isDockHidden() {
		return hideDock;
	}

	public boolean isDockHide() {
		return hideDock;
	}

	public void setHideDock(boolean isHide, boolean needUpdateDB) {
		hideDock = isHide;
		if (needUpdateDB) {
			store("ishidedock", Boolean.valueOf(isHide));
		}
	}

	public void setDockHidden(boolean hidden, boolean save) {
		setHideDock(hidden, save);
	}

	public void setDockHide(boolean hidden, boolean save) {
		setHideDock(hidden, save);
	}

	public void updateDock(boolean hidden, boolean save) {
		setHideDock(hidden, save);
	}

	public boolean isDockBgHidden() {
		return hideDockBackground;
	}

	public boolean isDockBgHide() {
		return hideDockBackground;
	}

	public void setDockBgHidden(boolean hidden, boolean save) {
		hideDockBackground = hidden;
		if (save) {
			store("hide_dock_background", Boolean.valueOf(hidden));
		}
	}

	public void setDockBgHide(boolean hidden, boolean save) {
		setDockBgHidden(hidden, save);
	}

	public boolean isDockBindMainScreen() {
		return dockBindMainScreen;
	}

	public void setDockBindMainScreen(boolean isBind, boolean needUpdateDB) {
		dockBindMainScreen = isBind;
		if (needUpdateDB) {
			store("dock_bind_main_screen", Boolean.valueOf(isBind));
		}
	}

	public boolean isFadeEnabled() {
		// The opposite of hideDockBackground, which isOverlayEnabled returns directly, so exactly
		// one of the two is true.
		return !hideDockBackground;
	}

	public boolean isOverlayEnabled() {
		return hideDockBackground;
	}

	// ---- effects ----

	public int getScreenEffect() {
		return effectorType;
	}

	public int getScreenTransition() {
		return effectorType;
	}

	public void setEffectorType(int type, boolean needUpdateDB) {
		effectorType = type;
		// Also kept in effectorData so readers of that map see the same type; the map is updated
		// even when the change is not stored.
		effectorData.put("type", Integer.valueOf(type));
		if (needUpdateDB) {
			store("effectortype", Integer.valueOf(type));
		}
	}

	public void setScreenEffect(int type, boolean save) {
		setEffectorType(type, save);
	}

	public int[] getCustomEffects() {
		return effectorRandomItems;
	}

	public int[] getCustomRandomEffects() {
		return effectorRandomItems;
	}

	public int[] getScreenRandomEffects() {
		return effectorRandomItems;
	}

	public void setEffectorRandomItems(int[] effects, boolean needUpdateDB) {
		// Keeps the caller's array by reference, and the getters return that same array, so
		// changing its items later changes the setting without any call to store.
		effectorRandomItems = effects;
		effectorData.put("effect_items", effects);
		// Values handed out for the old list are dropped here, before any store, so the next read
		// works from the new list.
		cache.clear();
		if (needUpdateDB) {
			// Reaches store as an int[]; in the scene form it is written as text through join.
			store("effectorrandomitems", effects);
		}
	}

	public void setCustomEffects(int[] effects, boolean save) {
		setEffectorRandomItems(effects, save);
	}

	public void setCustomRandomEffects(int[] effects, boolean save) {
		setEffectorRandomItems(effects, save);
	}

	public void setScreenRandomEffects(int[] effects, boolean save) {
		setEffectorRandomItems(effects, save);
	}

	public int[] getRandomIconEffects() {
		return iconMenuEffectorRandomItems;
	}

	public int getIconEffect() {
		return iconEffectorType;
	}

	public int getIconEffectType() {
		return iconEffectorType;
	}

	public int getIconEffectorType() {
		return iconEffectorType;
	}

	public int getStoredEffectType() {
		return iconEffectorType;
	}

	public int getStoredIconEffect() {
		return iconEffectorType;
	}

	public int getClickEffect() {
		return iconEffectorType;
	}

	public void setIconEffectorType(int type, boolean needUpdateDB) {
		iconEffectorType = type;
		if (needUpdateDB) {
			store("icon_effectortype", Integer.valueOf(type));
		}
	}

	public void setIconEffect(int type, boolean save) {
		setIconEffectorType(type, save);
	}

	public void setClickEffect(int type, boolean save) {
		setIconEffectorType(type, save);
	}

	public int getIconMenuEffect() {
		return iconMenuEffectorType;
	}

	public int getMenuEffect() {
		return iconMenuEffectorType;
	}

	public void setIconMenuEffect(int type, boolean save) {
		iconMenuEffectorType = type;
		if (save) {
			store("iconmenu_effectortype", Integer.valueOf(type));
		}
	}

	public void setMenuEffect(int type, boolean save) {
		setIconMenuEffect(type, save);
	}

	public int getFolderEffect() {
		return folderEffectorType;
	}

	public void setFolderEffect(int type, boolean save) {
		folderEffectorType = type;
		if (save) {
			store("folder_effectortype", Integer.valueOf(type));
		}
	}

	public int getDockEffect() {
		return dockEffectorType;
	}

	public void setDockEffect(int type, boolean save) {
		dockEffectorType = type;
		if (save) {
			store("dock_effector_type", Integer.valueOf(type));
		}
	}

	public int getThumbEffect() {
		return thumbEffectModel;
	}

	public int getLastThumbEffect() {
		return thumbEffectModel;
	}

	public void setThumbEffect(int type, boolean save) {
		thumbEffectModel = type;
		if (save) {
			store("thumb_effect_model", Integer.valueOf(type));
		}
	}

	public void setTouchEffect(int type, boolean save) {
		setThumbEffect(type, save);
	}

	public int getEffectSpeed() {
		return screenFlipSpeed;
	}

	public int getCustomSpeed() {
		return screenFlipSpeed;
	}

	public void setEffectSpeed(int speed, boolean save) {
		screenFlipSpeed = speed;
		if (save) {
			store("screenflipspeed", Integer.valueOf(speed));
		}
	}

	public int getEffectDuration() {
		return scrollSpeed;
	}

	public void setEffectDuration(int duration) {
		// Unlike setEffectSpeed, duration and delay are stored on every call.
		scrollSpeed = duration;
		store("scroll_speed", Integer.valueOf(duration));
	}

	public int getEffectDelay() {
		return elasticForce;
	}

	public void setEffectDelay(int delay) {
		elasticForce = delay;
		store("elastic_force", Integer.valueOf(delay));
	}

	public boolean isIconFollowShake() {
		return iconFollowShake;
	}

	public void setIconFollowShake(boolean follow) {
		iconFollowShake = follow;
		// Always stored; the shake level has its own setter with a save flag.
		store("icon_follow_shake", Boolean.valueOf(follow));
	}

	public boolean isShakeEnabled() {
		return isIconFollowShake();
	}

	public void setShakeEnabled(boolean enabled) {
		setIconFollowShake(enabled);
	}

	public int getShakeLevel() {
		return iconFollowShakeLevel;
	}

	public int getEffectLevel() {
		return iconFollowShakeLevel;
	}

	public void setEffectLevel(int level, boolean save) {
		iconFollowShakeLevel = level;
		if (save) {
			store("icon_follow_shake_level", Integer.valueOf(level));
		}
	}

	public boolean isEffectEnabled() {
		return strengthEffect;
	}

	public void setEffectEnabled(boolean enabled, boolean save) {
		strengthEffect = enabled;
		if (save) {
			store("strength_effect", Boolean.valueOf(enabled));
		}
	}

	public boolean isBorderEffect() {
		return thumbEffectModelState;
	}

	public boolean isBorderEnabled() {
		return thumbEffectModelState;
	}

	public void setBorderEffect(boolean enabled) {
		thumbEffectModelState = enabled;
		store("thumb_effect_model_state", Boolean.valueOf(enabled));
	}

	public void setBorderEnabled(boolean enabled) {
		setBorderEffect(enabled);
	}

	public boolean isGravitySensor() {
		return gravitySensor;
	}

	public boolean isGravitySensorEnabled() {
		return isGravitySensor();
	}

	public void setGravitySensor(boolean gravity, boolean needUpdateDB) {
		gravitySensor = gravity;
		if (needUpdateDB) {
			// gravity_sensor is not among the columns readObject reads, so this setter is the only
			// way it changes here.
			store("gravity_sensor", Boolean.valueOf(gravity));
		}
	}
}
