/*
 * Runnable that writes gesture setting values to the SETTING_GESTURE rows matching selection, then
 * records the given GestureSetting under key in PrefManager's shared static gestureMap.
 */
package com.elrilia.nextlauncher.pref;

import com.elrilia.data.provider.DataUris;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.elrilia.nextlauncher.pref.settings.GestureSetting;

class UpdateTask implements Runnable {

	final PrefManager manager;
	final ContentResolver resolver;
	final ContentValues values;
	final String selection;
	final int key;
	final GestureSetting gesture;

	UpdateTask(PrefManager manager, ContentResolver resolver, ContentValues values, String selection,
			int key, GestureSetting gesture) {
		this.manager = manager;
		this.resolver = resolver;
		this.values = values;
		this.selection = selection;
		this.key = key;
		this.gesture = gesture;
	}

	public void run() {
		this.resolver.update(DataUris.SETTING_GESTURE, this.values, this.selection, null);
		// When gestureMap has not been created, only the provider row is written.
		if (PrefManager.gestureMap != null) {
			PrefManager.gestureMap.put(this.key, this.gesture);
		}
	}
}
