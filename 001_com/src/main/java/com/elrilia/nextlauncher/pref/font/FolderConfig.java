/*
 * Adapter over AppDrawerSettings that gives it the method names PrefsManager's tasks call; each
 * one simply delegates to an inherited method.
 */
package com.elrilia.nextlauncher.pref.font;

import android.content.ContentValues;
import android.content.res.Configuration;
import android.database.Cursor;

import com.elrilia.nextlauncher.pref.settings.AppDrawerSettings;

/**
 * The app drawer settings (SettingApp row) as PrefsManager keeps them.
 */
public class FolderConfig extends AppDrawerSettings {

	/**
	 * FolderUpdateTask calls this when it runs.
	 */
	public void writeToValues(ContentValues values) {
		writeTo(values);
	}

	public boolean readFromCursor(Cursor cursor) {
		return readFrom(cursor);
	}

	public int getDrawerEffectorType() {
		return getEffect();
	}

	/**
	 * The grid model for portrait (1) or landscape (2).
	 */
	public int getPreviewMode(int orientation) {
		// Any value other than 2, including 0 or 1, is treated as portrait; for 2 the landscape
		// grid is returned.
		return getGridMode(orientation == 2 ? Configuration.ORIENTATION_LANDSCAPE
				: Configuration.ORIENTATION_PORTRAIT);
	}

	/** Whether the app list is locked against removing apps. */
	public boolean isRemoveAppEnabled() {
		return lockList;
	}

	/** Whether the drawer counts app launches to sort by use. */
	public boolean isScanEnabled() {
		return isAutoSortEnabled();
	}
}
