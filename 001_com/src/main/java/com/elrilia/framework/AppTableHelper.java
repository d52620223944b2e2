/*
 * Turns the apphide and applock tables into maps keyed by ComponentName. queryMap parses each
 * row's intent column and stores its component with 1, so lookup gives 0 for any activity not
 * listed. Every call queries afresh.
 */
package com.elrilia.framework;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.elrilia.data.provider.DataUris;
import com.elrilia.util.IntentUtil;

import java.util.HashMap;

/**
 * Reads the apps the user hid (apphide) and locked (applock), by activity: an app's state is 1
 * when it is hidden, its attribute 1 when it is locked, 0 otherwise.
 */
class AppTableHelper {

	private static HashMap queryMap(ContentResolver resolver, Uri uri) {
		HashMap map = new HashMap();
		Cursor cursor = resolver.query(uri, new String[] { "intent" }, null, null, null);
		// A null cursor gives an empty map, so every activity then looks up as 0.
		if (cursor == null) {
			return map;
		}
		try {
			while (cursor.moveToNext()) {
				Intent intent = IntentUtil.parseIntent(cursor.getString(0));
				// Rows that do not parse and rows without a component are skipped, and duplicates
				// collapse into one key.
				if (intent != null && intent.getComponent() != null) {
					map.put(intent.getComponent(), Integer.valueOf(1));
				}
			}
		} finally {
			cursor.close();
		}
		return map;
	}

	static HashMap queryStateMap(ContentResolver resolver) {
		return queryMap(resolver, DataUris.APPHIDE);
	}

	static HashMap queryAttributeMap(ContentResolver resolver) {
		return queryMap(resolver, DataUris.APPLOCK);
	}

	static int lookup(HashMap map, ComponentName cn) {
		Integer value = (Integer) map.get(cn);
		return value != null ? value.intValue() : 0;
	}
}
