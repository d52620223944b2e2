/*
 * An upgrade step that forwards the database to helper.addMaxRowColumnSettings and reports the
 * boolean that call returns.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class SchemaStep4 extends DatabaseUpgradeStep {
	
	final DatabaseHelper helper;

	SchemaStep4(DatabaseHelper schemeHelper) {
		super(schemeHelper);
		helper = schemeHelper;
	}

	@Override
	boolean upgrade(SQLiteDatabase database) {
		return helper.addMaxRowColumnSettings(database);
	}
}
