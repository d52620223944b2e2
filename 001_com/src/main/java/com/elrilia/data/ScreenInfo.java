/*
 * Stores a screen's id, list position and full-panel flag, and reads them back, using the row
 * columns screenId, idx and isFullPanel.
 */
package com.elrilia.data;

import android.content.ContentValues;
import android.database.Cursor;

public class ScreenInfo extends IndexedItem implements ValuesWriter {
	public long screenId;
	public boolean fullPanel = false;

	public ScreenInfo() {
	}

	public ScreenInfo(int index) {
		// The id is the current time in milliseconds plus the index, so screens created in the
		// same millisecond with different indexes get different ids.
		screenId = System.currentTimeMillis() + index;
		this.index = index;
	}

	public void readFromCursor(Cursor c, String packagename) {
		screenId = c.getLong(c.getColumnIndex("screenId"));
		index = c.getInt(c.getColumnIndex("idx"));
		int full = c.getInt(c.getColumnIndex("isFullPanel"));
		fullPanel = full == 1;
	}

	@Override
	public void writeObject(ContentValues v, String packagename) {
		v.put("screenId", screenId);
		v.put("idx", index);
		v.put("isFullPanel", fullPanel ? 1 : 0);
	}
}
