/*
 * An upgrade step that passes the database to helper.setDesktopWallpaperDefault and returns the
 * boolean that call gives back.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class SchemaStep2 extends DatabaseUpgradeStep {
	
	final DatabaseHelper helper;

	SchemaStep2(DatabaseHelper schemeHelper) {
		super(schemeHelper);
		helper = schemeHelper;
	}

	@Override
	boolean upgrade(SQLiteDatabase database) {
		return helper.setDesktopWallpaperDefault(database);
	}
}
