/*
 * Runnable that updates the gesture settings rows matched by selection with the prepared values,
 * then stores gesture under key in PrefsManager.gestureCache. The written values and the cached
 * gesture are passed in separately; neither is built from the other here.
 */
package com.elrilia.nextlauncher.pref;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.elrilia.data.provider.DataUris;
import com.elrilia.nextlauncher.pref.font.GestureConfig;

/**
 * Writes one gesture row, then puts the gesture into the gesture cache when it is loaded.
 */
class GestureUpdateTask implements Runnable {
	final PrefsManager manager;
	final ContentResolver resolver;
	final ContentValues values;
	final String selection;
	final int key;
	final GestureConfig gesture;

	GestureUpdateTask(PrefsManager manager, ContentResolver resolver, ContentValues values,
			String selection, int key, GestureConfig gesture) {
		this.manager = manager;
		this.resolver = resolver;
		this.values = values;
		this.selection = selection;
		this.key = key;
		this.gesture = gesture;
	}

	public void run() {
		try {
			resolver.update(DataUris.SETTING_GESTURE, values, selection, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The cache is filled whether or not the update threw, and it is skipped while
		// gestureCache is still null.
		if (PrefsManager.gestureCache != null) {
			PrefsManager.gestureCache.put(Integer.valueOf(key), gesture);
		}
	}
}
