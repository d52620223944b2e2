/*
 * Record of one launched app that writes and reads itself through the ValuesWriter pattern, acting
 * only when the table name is recentapp and ignoring any other name. The intent is stored as a URI
 * string, null when there is none, and read back through CursorUtils.
 */
package com.elrilia.data;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.elrilia.util.CursorUtils;

/**
 * An app the user started: its intent, how often and when it was last started. Stored in the
 * "recentapp" table.
 */
public class RecentAppInfo implements ValuesWriter {

	public Intent intent;

	public int launchCount = 0;

	public long launchTime = 0;

	@Override
	public void writeObject(ContentValues values, String name) {
		if ("recentapp".equals(name)) {
			values.put("intent", intent != null ? intent.toUri(0) : null);
			values.put("launchCount", launchCount);
			values.put("launchTime", launchTime);
		}
	}

	public void readObject(Cursor cursor, String name) {
		if ("recentapp".equals(name)) {
			intent = CursorUtils.readIntent(cursor, "intent");
			// getColumnIndex gives -1 for a missing column, so these reads assume both columns are
			// present in the cursor.
			launchCount = cursor.getInt(cursor.getColumnIndex("launchCount"));
			launchTime = cursor.getLong(cursor.getColumnIndex("launchTime"));
		}
	}
}
