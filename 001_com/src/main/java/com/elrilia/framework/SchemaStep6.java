/*
 * An upgrade step that hands the database to helper.addLandscapeSettings and returns that call's
 * boolean result.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class SchemaStep6 extends DatabaseUpgradeStep {
	
	final DatabaseHelper helper;

	SchemaStep6(DatabaseHelper schemeHelper) {
		super(schemeHelper);
		helper = schemeHelper;
	}

	@Override
	boolean upgrade(SQLiteDatabase database) {
		return helper.addLandscapeSettings(database);
	}
}
