/*
 * Models a gesture shortcut that pairs a title and gesture with either a launch intent or a
 * numeric action code. writeObject and loadFromCursor use the same columns, "mid", "name",
 * "intent" and "itemtype". The "intent" column holds the intent URI when an intent exists, and the
 * action code otherwise. launchWithBounds then posts message 37 with whichever of the two the item
 * holds.
 */
package com.elrilia.data;

import com.elrilia.util.IntentUtil;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.gesture.Gesture;
import android.graphics.Rect;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.diygesture.action.GestureActionHelper;

import java.util.ArrayList;

public class ShortcutItem implements ValuesWriter {
	
	private long itemId;
	private String title;
	private int itemType;
	private Intent intent;
	private Gesture gesture;
	private String label;
	private String actionCode;

	/**
	 * itemType stays at Java's default of 0.
	 */
	public ShortcutItem() {
		itemId = 0;
		title = null;
		intent = null;
		gesture = null;
		label = null;
		actionCode = null;
	}
	
	public ShortcutItem(String itemLabel, int type, Intent launchIntent, Gesture recognize) {
		// The id comes from the clock, so two items built in the same millisecond share an id.
		itemId = System.currentTimeMillis();
		title = itemLabel;
		itemType = type;
		intent = launchIntent;
		gesture = recognize;
	}
	
	public ShortcutItem(String itemLabel, int type, Intent launchIntent, Gesture recognize, String code) {
		itemId = System.currentTimeMillis();
		title = itemLabel;
		itemType = type;
		intent = launchIntent;
		gesture = recognize;
		actionCode = code;
	}

	public long getItemId() {
		return itemId;
	}

	public void setItemType(int type) {
		itemType = type;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public void loadFromCursor(Cursor cursor, String gestureName) {
		final int colId = cursor.getColumnIndex("mid");
		final int colName = cursor.getColumnIndex("name");
		final int colIntent = cursor.getColumnIndex("intent");
		final int colItemType = cursor.getColumnIndex("itemtype");
		
		itemId = cursor.getLong(colId);
		title = cursor.getString(colName);
		// Parsing reads the column directly, so the length test below needs a non-null string. A
		// stored "15", for example, has length 2 and becomes the action code.
		intent = IntentUtil.parseIntent(cursor.getString(colIntent));
		// A value that is not a usable intent is kept as an action code
		if (cursor.getString(colIntent).length() < 3 || intent == null) {		
			actionCode = cursor.getString(colIntent);
		}
		itemType = cursor.getInt(colItemType);
	}

	public void setGesture(Gesture gesture) {
		this.gesture = gesture;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean launchWithBounds(Rect initRect, Activity activity) {
		boolean isLoading = false;
		// The action code must be a decimal integer string, otherwise Integer.valueOf throws
		// NumberFormatException. This branch returns true, while the intent branch returns false.
		if (actionCode != null) {
			// Code 15 also runs the capture action and finishes the activity before the message is
			// posted.
			if (Integer.valueOf(actionCode) == 15) {
				GestureActionHelper.handleCaptureAction();

				activity.finish();

			}

			LauncherApplication.sendMessage(-1, this, 37, 0, new Object[] {intent, Integer.valueOf(actionCode), null });

			isLoading = true;
		} else {
			if (intent != null) {
				ArrayList<Rect> rectList = null;
				// The rectangle is wrapped in a list only when one is given. Otherwise null is
				// sent along with action code 0.
				if (initRect != null) {
					rectList = new ArrayList<Rect>();
					rectList.add(initRect);
				}
				LauncherApplication.sendMessage(-1, this, 37, 0, new Object[] { intent, 0, rectList });
			}
		}
		
		return isLoading;
	}

	public String getTitle() {
		return title;
	}

	public void setActionCode(String action) {
		actionCode = action;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Gesture getGesture() {
		return gesture;
	}

	public String getActionCode() {
		return actionCode;
	}

	public String getItemIdText() {
		return String.valueOf(itemId);
	}
	
	public int getItemType() {
		return itemType;
	}
	
	public String getLabel() {
		return label;
	}

	@Override
	public void writeObject(ContentValues contentValues, String path) {
		contentValues.put("mid", itemId);
		contentValues.put("name", title);
		// An intent takes precedence, and the action code is written only when no intent is set.
		// This mirrors the rule loadFromCursor applies when it reads the column back.
		if (intent != null) {
			contentValues.put("intent", intent.toUri(0));
		} else {
			contentValues.put("intent", actionCode);
		}
		contentValues.put("itemtype", itemType);
	}

}
