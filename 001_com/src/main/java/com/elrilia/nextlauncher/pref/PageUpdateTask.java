/*
 * Runnable that turns the DesktopIconConfig into ContentValues when it runs. It updates every row
 * of the individual settings URI through the resolver it was given, not through owner's resolver,
 * and exceptions are printed and dropped.
 */
package com.elrilia.nextlauncher.pref;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.elrilia.data.provider.DataUris;
import com.elrilia.nextlauncher.pref.font.DesktopIconConfig;

/**
 * Writes the page config row when it runs, with the values it has then.
 */
class PageUpdateTask implements Runnable {
	final PrefsManager owner;
	final DesktopIconConfig config;
	final ContentResolver resolver;

	PageUpdateTask(PrefsManager owner, DesktopIconConfig config, ContentResolver resolver) {
		this.owner = owner;
		this.config = config;
		this.resolver = resolver;
	}

	public void run() {
		ContentValues values = new ContentValues();
		config.writeToValues(values);
		try {
			resolver.update(DataUris.SETTING_INDIVIDUAL, values, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
