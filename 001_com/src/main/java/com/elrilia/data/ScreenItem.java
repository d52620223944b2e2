/*
 * A persisted screen record holding an id, a position index and a full-panel flag. It writes
 * itself into ContentValues and reads itself back from a Cursor using the same three column names.
 */
package com.elrilia.data;

import android.content.ContentValues;
import android.database.Cursor;

public class ScreenItem extends IndexedItem implements ValuesWriter {
	public long screenId;
	public boolean fullPanel = false;
	
	public ScreenItem() {
		
	}
	
	public ScreenItem(int index) {
		// The id is the current milliseconds plus the index. For example, at time 5000, index 0
		// gives 5000 and index 2 gives 5002, so screens created in the same millisecond get
		// different ids.
		this.screenId = System.currentTimeMillis() + index;
		this.index = index;
	}

	@Override
	public void writeObject(ContentValues values, String dataName) {
		values.put("screenId", Long.valueOf(this.screenId));
		values.put("idx", Integer.valueOf(this.index));
		values.put("isFullPanel", Integer.valueOf(fullPanel ? 1 : 0));
	}
	
	public void readFromCursor(Cursor c, String intentData) {
		this.screenId = c.getLong(c.getColumnIndex("screenId"));
		this.index = c.getInt(c.getColumnIndex("idx"));
		// The flag is stored as 1 or 0; any value other than 1 reads back as false.
		this.fullPanel = c.getInt(c.getColumnIndex("isFullPanel")) == 1;
	}

}
