package com.elrilia.nextlauncher.pref.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 16: the action chosen for a screen gesture is stored as its SettingGesture row and read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GestureSettingTest {
	private static GestureSetting roundTrip(GestureSetting chosen) {
		ContentValues values = new ContentValues();
		chosen.writeTo(values);
		String[] columns = { "gestureid", "gesturename", "gestureaction", "action", "intent",
				"goshortcutitem" };
		MatrixCursor cursor = new MatrixCursor(columns);
		Object[] row = new Object[columns.length];
		for (int i = 0; i < columns.length; i++) {
			row[i] = values.get(columns[i]);
		}
		cursor.addRow(row);
		cursor.moveToFirst();
		GestureSetting read = new GestureSetting() {
		};
		assertTrue(read.readFrom(cursor));
		return read;
	}

	@Test
	public void launcherActionIsStoredAndReadBack() {
		GestureSetting swipeUp = new GestureSetting() {
		};
		swipeUp.gestureId = 2;
		swipeUp.actionType = -1;
		swipeUp.actionCode = 14;
		GestureSetting read = roundTrip(swipeUp);
		assertEquals(2, read.gestureId);
		assertEquals(-1, read.actionType);
		assertEquals(14, read.actionCode);
	}

	@Test
	public void appActionKeepsItsIntent() {
		Intent app = new Intent(Intent.ACTION_MAIN).setClassName("com.example.mail", "com.example.mail.Inbox");
		GestureSetting swipeDown = new GestureSetting() {
		};
		swipeDown.gestureId = 3;
		swipeDown.actionType = 1;
		swipeDown.actionName = "Mail";
		swipeDown.intentUri = app.toUri(0);
		GestureSetting read = roundTrip(swipeDown);
		assertEquals(1, read.actionType);
		assertEquals("Mail", read.actionName);
		assertEquals(app.toUri(0), read.intentUri);
	}
}
