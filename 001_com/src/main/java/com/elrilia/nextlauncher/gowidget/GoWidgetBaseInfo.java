package com.elrilia.nextlauncher.gowidget;

import com.evrotia.golauncher.graphics.BooleanUtils;

import android.content.ContentValues;
import android.database.Cursor;

import com.elrilia.data.ItemInfo;

/**
 * Widget item persisted in the launcher database. The extra columns below are written and read
 * only for the "gowidget" table, on top of whatever the base ItemInfo stores.
 */
public class GoWidgetBaseInfo extends ItemInfo {

	public String layout;
	public String packageName;
	public String entry;
	public String config;

	public int type;
	public String theme;
	public int themeId;
	public int prototype;

	public boolean is3d;

	public int widgetType;
	public int version;

	/**
	 * These defaults stay in effect until readObject fills the fields from a "gowidget" row.
	 */
	public GoWidgetBaseInfo() {
		this.widgetId = -100;
		type = -1;
		prototype = 0;
		theme = "com.elrilia.nextlauncher";
		themeId = -1;
		itemType = 4;
	}

	public boolean loaded = false;

	public int revision = 0;
	
	public String description;
	public String iconPath;
	public int sortOrder;
	public String label;

	/** A recommended widget shown by its preview until it is installed. */
	public boolean isRecommend = false;
	public int previewResId;
	/** How the widget was entered on the screen; 0 when it was placed normally. */
	public int enterState;
	public int fullScreenType;

	/** A widget from the default layout: its title and icon resources, 0 and -1 when none. */
	public boolean isPreset = false;
	public int titleResId;
	public int iconResId = -1;
	/** Comma lists of the mobile operators the preset widget is for, and not for. */
	public String includeOperators;
	public String excludeOperators;


	/**
	 * save current object
	 */
	@Override
	public void writeObject(ContentValues values, String table) {
		// A null target returns before the superclass writes anything.
		if (values == null) {
			return;
		}
		super.writeObject(values, table);
		if ("gowidget".equals(table)) {
			values.put("widgetId", widgetId);
			values.put("type", type);
			values.put("layout", layout);
			values.put("package", packageName);
			values.put("entry", entry);
			values.put("config", config);
			values.put("theme", theme);
			values.put("themeId", themeId);
			values.put("prototype", prototype);
			// is3d is stored as an int column. readObject turns it back with
			// BooleanUtils.intToBoolean, so the two conversions must change together.
			values.put("is3d", BooleanUtils.booleanToInt(is3d));
			values.put("widgetType", widgetType);
		}
	}

	/**
	 * load values from database
	 */
	@Override
	public void readObject(Cursor cursor, String table) {
		super.readObject(cursor, table);
		if ("gowidget".equals(table)) {
			// Column names must match writeObject exactly, including "package" for packageName.
			// getColumnIndex returns -1 for a column that is absent.
			widgetId = cursor.getInt(cursor.getColumnIndex("widgetId"));
			type = cursor.getInt(cursor.getColumnIndex("type"));
			layout = cursor.getString(cursor.getColumnIndex("layout"));
			packageName = cursor.getString(cursor.getColumnIndex("package"));
			entry = cursor.getString(cursor.getColumnIndex("entry"));
			config = cursor.getString(cursor.getColumnIndex("config"));
			theme = cursor.getString(cursor.getColumnIndex("theme"));
			themeId = cursor.getInt(cursor.getColumnIndex("themeId"));
			prototype = cursor.getInt(cursor.getColumnIndex("prototype"));
			is3d = BooleanUtils.intToBoolean(cursor.getInt(cursor.getColumnIndex("is3d")));
			widgetType = cursor.getInt(cursor.getColumnIndex("widgetType"));
		}
	}
}
