/*
 * Runnable that turns the ScreenSettingInfo into ContentValues through saveToValues when it runs,
 * not when it is built. It updates the mode config URI with no selection, and resolver exceptions
 * are printed and dropped.
 */
package com.elrilia.nextlauncher.pref;

import android.content.ContentValues;

import com.elrilia.data.provider.DataUris;
import com.elrilia.nextlauncher.pref.font.ScreenSettingInfo;

/**
 * Writes the ScreenSettingInfo row when it runs, with the values it has then.
 */
class ModeUpdateTask implements Runnable {
	final PrefsManager owner;
	final ScreenSettingInfo config;

	ModeUpdateTask(PrefsManager owner, ScreenSettingInfo config) {
		this.owner = owner;
		this.config = config;
	}

	public void run() {
		ContentValues values = new ContentValues();
		config.saveToValues(values);
		try {
			owner.resolver.update(DataUris.modeConfigUri(), values, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
