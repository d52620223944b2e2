package com.elrilia.nextlauncher.pref;

import android.content.ContentValues;
import android.net.Uri;

import com.elrilia.data.provider.DataUris;

/**
 * Stores one key/value setting row: updates the row of the key, or inserts it when there is none.
 */
class StringPutAsyncTask implements Runnable {
	final PrefsManager owner;
	final String key;
	final String value;

	StringPutAsyncTask(PrefsManager owner, String key, String value) {
		this.owner = owner;
		this.key = key;
		this.value = value;
	}

	public void run() {
		Uri uri = DataUris.SETTING_SCREEN;
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("value", value);
		try {
			if (owner.resolver.update(uri, values, "key = ?", new String[] {key}) <= 0) {
				owner.resolver.insert(uri, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
