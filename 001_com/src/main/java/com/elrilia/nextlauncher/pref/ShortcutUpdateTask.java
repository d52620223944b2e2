/*
 * Runnable that applies the given values to every DIYGESTURE row the selection matches, with no
 * selection arguments, so any matched values must already be written into the selection string. A
 * null selection updates every row, and exceptions are printed and dropped.
 */
package com.elrilia.nextlauncher.pref;

import com.elrilia.data.provider.DataUris;

import android.content.ContentResolver;
import android.content.ContentValues;


/**
 * Updates the shortcut rows the selection picks.
 */
class ShortcutUpdateTask implements Runnable {
	final PrefsManager owner;
	final ContentResolver resolver;
	final ContentValues values;
	final String selection;

	ShortcutUpdateTask(PrefsManager owner, ContentResolver resolver, ContentValues values,
			String selection) {
		this.owner = owner;
		this.resolver = resolver;
		this.values = values;
		this.selection = selection;
	}

	public void run() {
		try {
			resolver.update(DataUris.DIYGESTURE, values, selection, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
