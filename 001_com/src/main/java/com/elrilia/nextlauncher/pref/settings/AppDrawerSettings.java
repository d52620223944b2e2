/*
 * Holds the app drawer settings as public fields and moves them to and from the database: writeTo
 * fills ContentValues under fixed column names, and readFrom reads the same columns back. Booleans
 * pass through BooleanUtils as ints, and effect lists become ";"-joined text through
 * EffectPrefs.join and split. Setters mostly return whether the value changed. Those with a save
 * flag hand this whole object to the settings manager's saveFolderPrefsAsync. Many methods are
 * aliases that read or set one field under another name.
 */
package com.elrilia.nextlauncher.pref.settings;

import com.evrotia.golauncher.graphics.BooleanUtils;

import android.content.ContentValues;
import android.content.res.Configuration;
import android.database.Cursor;

import com.elrilia.framework.LauncherApplication;

/**
 * App drawer settings, the one SettingApp row: scrolling, grid per orientation, effects, sort
 * order, app names and the drawer dock. A setter given save=true stores the row in the background.
 */
public class AppDrawerSettings {
	/**
	 * 0 scrolls vertically; any other value, 1 included, counts as horizontal paging, because
	 * isVertical tests only for 0.
	 */
	public int scrollType = 1;
	/**
	 * Custom grid for portrait; the landscape pair below is used when the configuration reports
	 * landscape.
	 */
	public int rowNum = 4;
	public int colNum = 4;
	public int rowNumLandscape = 4;
	public int colNumLandscape = 5;
	public int rowNumMax;
	public int colNumMax;
	public int rowNumMaxLandscape;
	public int colNumMaxLandscape;
	public boolean looping;
	public boolean verticalEffect;
	/**
	 * Any non-zero value makes isDrawerStyleEnabled true.
	 */
	public int style;
	/**
	 * 0 means no in/out effect, which is what isAnimationEnabled tests.
	 */
	public int inOutEffect;
	public int iconEffect;
	/**
	 * Grid mode for every orientation other than landscape; gridModelLandscape holds the landscape
	 * one.
	 */
	public int gridModel;
	public int gridModelLandscape;
	public boolean showName = true;
	public boolean lockList;
	public int sortType = 1;
	public boolean autoClose;
	public boolean calculate;
	/**
	 * Effect lists start as empty arrays so writeTo can join them before any read or setter has
	 * run.
	 */
	public int[] customInOutEffects = new int[0];
	public int[] customIconEffects = new int[0];
	public boolean lockPro;
	public boolean dockEnabled;

	public void writeTo(ContentValues values) {
		// A null ContentValues is ignored. The column names here must match the names list in
		// readFrom, or a saved row will fail to read back.
		if (values == null) {
			return;
		}
		values.put("scroll_type", scrollType);
		values.put("rownum", rowNum);
		values.put("colnum", colNum);
		values.put("rownum_landscape", rowNumLandscape);
		values.put("colnum_landscape", colNumLandscape);
		values.put("rownum_max", rowNumMax);
		values.put("colnum_max", colNumMax);
		values.put("rownum_max_landscape", rowNumMaxLandscape);
		values.put("colnum_max_landscape", colNumMaxLandscape);
		values.put("isloop", BooleanUtils.booleanToInt(looping));
		values.put("vertical_effect", BooleanUtils.booleanToInt(verticalEffect));
		values.put("style", style);
		values.put("inouteffect", inOutEffect);
		values.put("iconeffect", iconEffect);
		values.put("app_grid_model", gridModel);
		values.put("app_grid_model_landscape", gridModelLandscape);
		values.put("show_name", BooleanUtils.booleanToInt(showName));
		values.put("lock_list", BooleanUtils.booleanToInt(lockList));
		values.put("appsorttype", sortType);
		values.put("auto_close", BooleanUtils.booleanToInt(autoClose));
		values.put("iscalculate", BooleanUtils.booleanToInt(calculate));
		values.put("custominouteffectitems", EffectPrefs.join(customInOutEffects));
		values.put("customiconeffect", EffectPrefs.join(customIconEffects));
		values.put("lock_pro", BooleanUtils.booleanToInt(lockPro));
		values.put("appdrawer_dock", BooleanUtils.booleanToInt(dockEnabled));
	}

	/**
	 * Reads the first row; false, with nothing changed, when there is none or a column is missing.
	 */
	public boolean readFrom(Cursor c) {
		if (c == null || !c.moveToFirst()) {
			return false;
		}
		String[] names = {"scroll_type", "rownum", "colnum", "rownum_landscape", "colnum_landscape",
				"rownum_max", "colnum_max", "rownum_max_landscape", "colnum_max_landscape", "isloop",
				"vertical_effect", "style", "inouteffect", "iconeffect", "app_grid_model",
				"app_grid_model_landscape", "show_name", "lock_list", "appsorttype", "auto_close",
				"iscalculate", "custominouteffectitems", "customiconeffect", "lock_pro",
				"appdrawer_dock"};
		// Every column index is looked up before any field is assigned; this is how a missing
		// column leaves the object untouched instead of half read.
		int[] i = new int[names.length];
		for (int k = 0; k < names.length; k++) {
			i[k] = c.getColumnIndex(names[k]);
			if (i[k] == -1) {
				return false;
			}
		}
		// Reads follow the order of the names array, so reordering it means renumbering these
		// lines; for example i[9] is isloop and i[24] is appdrawer_dock.
		scrollType = c.getInt(i[0]);
		rowNum = c.getInt(i[1]);
		colNum = c.getInt(i[2]);
		rowNumLandscape = c.getInt(i[3]);
		colNumLandscape = c.getInt(i[4]);
		rowNumMax = c.getInt(i[5]);
		colNumMax = c.getInt(i[6]);
		rowNumMaxLandscape = c.getInt(i[7]);
		colNumMaxLandscape = c.getInt(i[8]);
		looping = BooleanUtils.intToBoolean(c.getInt(i[9]));
		verticalEffect = BooleanUtils.intToBoolean(c.getInt(i[10]));
		style = c.getInt(i[11]);
		inOutEffect = c.getInt(i[12]);
		iconEffect = c.getInt(i[13]);
		gridModel = c.getInt(i[14]);
		gridModelLandscape = c.getInt(i[15]);
		showName = BooleanUtils.intToBoolean(c.getInt(i[16]));
		lockList = BooleanUtils.intToBoolean(c.getInt(i[17]));
		sortType = c.getInt(i[18]);
		autoClose = BooleanUtils.intToBoolean(c.getInt(i[19]));
		calculate = BooleanUtils.intToBoolean(c.getInt(i[20]));
		// The two effect lists are stored as text and turned back into arrays by split.
		customInOutEffects = split(c.getString(i[21]));
		customIconEffects = split(c.getString(i[22]));
		lockPro = BooleanUtils.intToBoolean(c.getInt(i[23]));
		dockEnabled = BooleanUtils.intToBoolean(c.getInt(i[24]));
		return true;
	}

	/**
	 * "1;2;3;" gives {1, 2, 3}; null, empty and unreadable items give nothing.
	 */
	static int[] split(String items) {
		if (items == null || items.length() == 0) {
			return new int[0];
		}
		// String.split drops trailing empty strings, so "1;2;3;" gives three parts, not four.
		String[] parts = items.split(";");
		int[] result = new int[parts.length];
		int n = 0;
		for (int k = 0; k < parts.length; k++) {
			try {
				// Parsed values are packed from the front and n counts them; for "4;x;6", result
				// becomes {4, 6, 0} with n = 2. Empty middle parts such as in "1;;2" are skipped
				// the same way.
				result[n] = Integer.parseInt(parts[k].trim());
				n++;
			} catch (NumberFormatException e) {
				// skipped
			}
		}
		// Copies only the n parsed values, dropping the unused slots left by skipped items.
		int[] out = new int[n];
		System.arraycopy(result, 0, out, 0, n);
		return out;
	}

	private void save(boolean save) {
		if (save) {
			// Only queues a save of this whole object, so callers must assign the new field values
			// before calling save.
			LauncherApplication.getSettingsManager().saveFolderPrefsAsync(this);
		}
	}

	// scrolling
	public int getScrollType() {
		return scrollType;
	}

	public boolean setScrollType(int type) {
		// Compared before assignment so the result says whether the value changed; this method
		// never saves, leaving storage to the caller.
		boolean changed = scrollType != type;
		scrollType = type;
		return changed;
	}

	public boolean updateScrollType(int type) {
		return setScrollType(type);
	}

	public boolean isVertical() {
		return scrollType == 0;
	}

	public boolean isVerticalScroll() {
		return isVertical();
	}

	public boolean isHorizontal() {
		return !isVertical();
	}

	public boolean setVertical(boolean vertical, boolean save) {
		// true maps to 0 and false to 1, matching isVertical. With save true the row is stored
		// even when nothing changed.
		int type = vertical ? 0 : 1;
		boolean changed = scrollType != type;
		scrollType = type;
		save(save);
		return changed;
	}

	public boolean setVerticalScroll(boolean vertical, boolean save) {
		return setVertical(vertical, save);
	}

	public boolean updateVertical(boolean vertical, boolean save) {
		return setVertical(vertical, save);
	}

	public boolean isLooping() {
		return looping;
	}

	public boolean isLoopEnabled() {
		return looping;
	}

	public boolean isCircular() {
		return looping;
	}

	public boolean setLooping(boolean loop) {
		boolean changed = looping != loop;
		looping = loop;
		return changed;
	}

	public boolean setLooping(boolean loop, boolean save) {
		// Delegates for the change result, then saves if asked, whether or not the value changed.
		boolean changed = setLooping(loop);
		save(save);
		return changed;
	}

	public boolean isVerticalEffect() {
		return verticalEffect;
	}

	public boolean isUpDownEffectEnabled() {
		return verticalEffect;
	}

	public boolean setVerticalEffect(boolean enabled, boolean save) {
		boolean changed = verticalEffect != enabled;
		verticalEffect = enabled;
		save(save);
		return changed;
	}

	public boolean setUpDownEffectEnabled(boolean enabled, boolean save) {
		return setVerticalEffect(enabled, save);
	}

	/**
	 * 1 while the drawer pages sideways, so up and down swipes are free for gestures.
	 */
	public int getDrawerOpenState() {
		return scrollType;
	}

	// grid
	public int getGridMode(int orientation) {
		// Undefined and square orientations fall to the portrait value, as only landscape is
		// tested.
		return orientation == Configuration.ORIENTATION_LANDSCAPE ? gridModelLandscape : gridModel;
	}

	public int getGridSize(int orientation) {
		return getGridMode(orientation);
	}

	public void setGridMode(int mode, int orientation) {
		// Always saves, unlike the setters that take a save flag, and returns no change result.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			gridModelLandscape = mode;
		} else {
			gridModel = mode;
		}
		save(true);
	}

	public void setGridSizeStyle(Integer mode, int orientation) {
		// mode is unboxed, so a null mode throws.
		setGridMode(mode.intValue(), orientation);
	}

	/**
	 * Rows and columns of the custom grid, for the current orientation.
	 */
	public void setGridSize(int rows, int columns) {
		// The orientation comes from the application's current configuration, not from the caller,
		// so the caller cannot choose which grid is written. Always saves.
		if (LauncherApplication.getContext().getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE) {
			rowNumLandscape = rows;
			colNumLandscape = columns;
		} else {
			rowNum = rows;
			colNum = columns;
		}
		save(true);
	}

	public void setGridRowsColumns(int rows, int columns) {
		setGridSize(rows, columns);
	}

	public int getGridRows() {
		// Portrait rows only, whatever the current orientation.
		return rowNum;
	}

	/** Rows and columns of the portrait grid. */
	public int[] getGridPadding() {
		return new int[] {rowNum, colNum};
	}

	// effects
	public int getEffect() {
		return inOutEffect;
	}

	public boolean setEffect(int effect, boolean save) {
		boolean changed = inOutEffect != effect;
		inOutEffect = effect;
		save(save);
		return changed;
	}

	public boolean setAppDrawerEffect(int effect, boolean save) {
		return setEffect(effect, save);
	}

	public boolean isAnimationEnabled() {
		return inOutEffect != 0;
	}

	public int[] getRandomEffects() {
		return customInOutEffects;
	}

	public void setRandomEffects(int effect, int[] items, boolean save) {
		// Sets the effect and its list together without a change result. The array is kept as
		// given, so later changes the caller makes to it show here and in the next save.
		inOutEffect = effect;
		customInOutEffects = items;
		save(save);
	}

	public int getIconEffect() {
		return iconEffect;
	}

	public int getAppIconEffect() {
		return iconEffect;
	}

	public boolean setAppIconEffect(int effect, boolean save) {
		boolean changed = iconEffect != effect;
		iconEffect = effect;
		save(save);
		return changed;
	}

	public void setAppIconEffects(int effect, int[] items, boolean save) {
		// Same pattern as setRandomEffects, for the icon effect and its list.
		iconEffect = effect;
		customIconEffects = items;
		save(save);
	}

	// order
	public int getSortMode() {
		return sortType;
	}

	public int getSortType() {
		return sortType;
	}

	public int getCurrentOrder() {
		return sortType;
	}

	public void setSortMode(int mode) {
		// Never saves; the new order is stored only when a later call saves the row.
		sortType = mode;
	}

	public boolean isAutoSortEnabled() {
		// Reads the calculate field, stored under the iscalculate column.
		return calculate;
	}

	// names
	public boolean isShowAppName() {
		return showName;
	}

	public boolean getAppNameFlag() {
		return showName;
	}

	/**
	 * Whether the flag changed.
	 */
	public boolean setAppNameFlag(boolean show, boolean save) {
		boolean changed = showName != show;
		showName = show;
		save(save);
		return changed;
	}

	public boolean isDrawerAppNameHidden() {
		return !showName;
	}

	public boolean setDrawerAppNameHidden(boolean hidden, boolean save) {
		// Hidden is inverted into setAppNameFlag, so the result says whether showName changed.
		return setAppNameFlag(!hidden, save);
	}

	public int getTransitionEffect() {
		return getEffect();
	}

	public boolean isLabelShown() {
		return isShowAppName();
	}

	/** Whether the drawer pages sideways. */
	public boolean isSlideModeEnabled() {
		return isHorizontal();
	}

	public boolean isAutoClose() {
		return autoClose;
	}

	/**
	 * Has no save flag; the row is stored only by a later save.
	 */
	public boolean setAutoClose(boolean close) {
		boolean changed = autoClose != close;
		autoClose = close;
		return changed;
	}

	// dock
	public boolean isDrawerStyleEnabled() {
		return style != 0;
	}

	// dock
	public boolean isDockEnabled() {
		return dockEnabled;
	}

	public boolean setDockEnabled(boolean enabled, boolean save) {
		boolean changed = dockEnabled != enabled;
		dockEnabled = enabled;
		save(save);
		return changed;
	}

	/**
	 * Hides or shows the drawer dock; stored unless notSave.
	 */
	public void setDockHidden(boolean hidden, boolean notSave) {
		// Sets the field without comparing and returns nothing, unlike setDockEnabled. notSave
		// false saves.
		dockEnabled = !hidden;
		save(!notSave);
	}
}
