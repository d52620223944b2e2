/*
 * An upgrade step that hands the database to helper.addIconModelSettings and returns that call's
 * boolean as its outcome.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class SchemaStep14 extends DatabaseUpgradeStep {
	
	final DatabaseHelper helper;

	SchemaStep14(DatabaseHelper schemeHelper) {
		super(schemeHelper);
		helper = schemeHelper;
	}

	@Override
	boolean upgrade(SQLiteDatabase database) {
		return helper.addIconModelSettings(database);
	}
}
