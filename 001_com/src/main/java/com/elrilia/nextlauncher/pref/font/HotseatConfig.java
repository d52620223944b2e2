/*
 * Holds four dock switches with these defaults: shown, no scrolling, swipe switching on and
 * uninstall on. They map to the show_hotseat, scroll_screen, switch_screen and show_uninstall
 * columns, converted with MathUtil. Only setShowHotseat can store the row, by passing this object
 * to PrefsManager.updateHotseatConfig.
 */
package com.elrilia.nextlauncher.pref.font;

import android.content.ContentValues;
import android.database.Cursor;

import com.elrilia.nextlauncher.pref.PrefsManager;
import com.elrilia.util.MathUtil;

/**
 * The dock (hotseat) switches as PrefsManager keeps them: shown, scrolls with the screen, swipes
 * switch screens, uninstall offered from it. A setter given save=true stores the row.
 */
public abstract class HotseatConfig {
	protected PrefsManager prefs;
	protected boolean showHotseat = true;
	protected boolean scrollScreen;
	protected boolean switchScreen = true;
	protected boolean showUninstall = true;

	public HotseatConfig(PrefsManager prefs) {
		this.prefs = prefs;
	}

	public void writeToValues(ContentValues values) {
		// A null values is ignored, and nothing is written.
		if (values != null) {
			values.put("show_hotseat", MathUtil.toInt(showHotseat));
			values.put("scroll_screen", MathUtil.toInt(scrollScreen));
			values.put("switch_screen", MathUtil.toInt(switchScreen));
			values.put("show_uninstall", MathUtil.toInt(showUninstall));
		}
	}

	/**
	 * Reads the first row; false, with nothing changed, when there is none or a column is missing.
	 */
	public boolean readFromCursor(Cursor cursor) {
		if (cursor == null || !cursor.moveToFirst()) {
			return false;
		}
		int show = cursor.getColumnIndex("show_hotseat");
		int scroll = cursor.getColumnIndex("scroll_screen");
		int swipe = cursor.getColumnIndex("switch_screen");
		int uninstall = cursor.getColumnIndex("show_uninstall");
		// All four columns must exist; if one is missing, every field keeps its old value, because
		// none is assigned before this check.
		if (show == -1 || scroll == -1 || swipe == -1 || uninstall == -1) {
			return false;
		}
		showHotseat = MathUtil.toBoolean(cursor.getInt(show));
		scrollScreen = MathUtil.toBoolean(cursor.getInt(scroll));
		switchScreen = MathUtil.toBoolean(cursor.getInt(swipe));
		showUninstall = MathUtil.toBoolean(cursor.getInt(uninstall));
		return true;
	}

	public boolean isShowHotseat() {
		return showHotseat;
	}

	public boolean isScrollScreen() {
		return scrollScreen;
	}

	public boolean isSwitchScreen() {
		return switchScreen;
	}

	public boolean isShowUninstall() {
		return showUninstall;
	}

	public void setShowHotseat(boolean show, boolean save) {
		// The field changes even when save is false, so the dock can be toggled in memory without
		// writing the row.
		showHotseat = show;
		if (save) {
			prefs.updateHotseatConfig(this);
		}
	}
}
