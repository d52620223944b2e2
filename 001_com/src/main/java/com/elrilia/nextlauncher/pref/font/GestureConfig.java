/*
 * writeToValues copies actionId and actionValue into the inherited actionCode and goShortcutId
 * before writing. readFromCursor copies them back after reading, so the two pairs stay equal
 * across a write or a read.
 */
package com.elrilia.nextlauncher.pref.font;

import android.content.ContentValues;
import android.database.Cursor;

import com.elrilia.nextlauncher.pref.settings.GestureSetting;

/**
 * A screen gesture's setting as PrefsManager keeps it: the SettingGesture row of GestureSetting,
 * with its action code as actionId and its go shortcut as actionValue.
 */
public abstract class GestureConfig extends GestureSetting {
	public int actionId;
	public int actionValue;

	public void writeToValues(ContentValues values) {
		actionCode = actionId;
		goShortcutId = actionValue;
		writeTo(values);
	}

	public boolean readFromCursor(Cursor cursor) {
		boolean read = readFrom(cursor);
		// The copy back runs even when readFrom returns false, and then takes whatever actionCode
		// and goShortcutId already held.
		actionId = actionCode;
		actionValue = goShortcutId;
		return read;
	}
}
