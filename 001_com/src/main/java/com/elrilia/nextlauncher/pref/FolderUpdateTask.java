/*
 * Runnable that turns the FolderConfig into ContentValues when it runs, not when it is built, and
 * updates the folder config URI with no selection. Any exception from the resolver is printed and
 * dropped.
 */
package com.elrilia.nextlauncher.pref;

import android.content.ContentValues;

import com.elrilia.data.provider.DataUris;
import com.elrilia.nextlauncher.pref.font.FolderConfig;

/**
 * Writes the FolderConfig row when it runs, with the values it has then.
 */
class FolderUpdateTask implements Runnable {
	final PrefsManager owner;
	final FolderConfig config;

	FolderUpdateTask(PrefsManager owner, FolderConfig config) {
		this.owner = owner;
		this.config = config;
	}

	public void run() {
		ContentValues values = new ContentValues();
		config.writeToValues(values);
		try {
			owner.resolver.update(DataUris.folderConfigUri(), values, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
