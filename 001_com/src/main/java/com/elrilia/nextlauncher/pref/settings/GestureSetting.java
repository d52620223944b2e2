/*
 * Maps one gesture setting between its fields and a database row. writeTo fills ContentValues
 * under the SettingGesture column names, and readFrom fills the fields back from a Cursor row
 * using the same names, so the two must keep those names in step. The action code is stored as
 * text and parsed back to an int.
 */
package com.elrilia.nextlauncher.pref.settings;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * What one screen gesture does, one SettingGesture row. actionType: 0 nothing, -1 a launcher
 * action (actionCode, or the go shortcut goShortcutId), 1 an app and 8 a shortcut (intentUri,
 * shown as actionName).
 */
public abstract class GestureSetting {
	public int gestureId;
	public String actionName;
	public int actionType;
	public int actionCode;
	public String intentUri;
	public int goShortcutId;

	/**
	 * Does nothing when values is null; otherwise all six columns are put.
	 */
	public void writeTo(ContentValues values) {
		if (values != null) {
			values.put("gestureid", gestureId);
			values.put("gesturename", actionName);
			values.put("gestureaction", actionType);
			// The action code is stored as its decimal text, which readFrom parses back.
			values.put("action", String.valueOf(actionCode));
			values.put("intent", intentUri);
			values.put("goshortcutitem", goShortcutId);
		}
	}

	/**
	 * Reads the cursor's current row; false, with nothing changed, when a column is missing.
	 */
	public boolean readFrom(Cursor cursor) {
		if (cursor == null) {
			return false;
		}
		int idIndex = cursor.getColumnIndex("gestureid");
		int nameIndex = cursor.getColumnIndex("gesturename");
		int typeIndex = cursor.getColumnIndex("gestureaction");
		int actionIndex = cursor.getColumnIndex("action");
		int intentIndex = cursor.getColumnIndex("intent");
		int shortcutIndex = cursor.getColumnIndex("goshortcutitem");
		// All six columns are looked up before any field is set, so a missing column leaves every
		// field as it was rather than half read.
		if (idIndex == -1 || nameIndex == -1 || typeIndex == -1 || actionIndex == -1
				|| intentIndex == -1 || shortcutIndex == -1) {
			return false;
		}
		gestureId = cursor.getInt(idIndex);
		actionName = cursor.getString(nameIndex);
		actionType = cursor.getInt(typeIndex);
		// Integer.parseInt throws NumberFormatException for null as well as non-numeric text, so a
		// null or "x" action reads as 0.
		try {
			actionCode = Integer.parseInt(cursor.getString(actionIndex));
		} catch (NumberFormatException e) {
			actionCode = 0;
		}
		intentUri = cursor.getString(intentIndex);
		goShortcutId = cursor.getInt(shortcutIndex);
		return true;
	}
}
