/*
 * An upgrade step that delegates to helper.addAppDrawerBackgroundSettings and returns that call's
 * boolean result as its own.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class SchemaStep17 extends DatabaseUpgradeStep {

	final DatabaseHelper helper;

	SchemaStep17(DatabaseHelper schemeHelper) {
		super(schemeHelper);
		helper = schemeHelper;
	}

	@Override
	boolean upgrade(SQLiteDatabase database) {
		return helper.addAppDrawerBackgroundSettings(database);
	}
}
