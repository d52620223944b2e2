/*
 * An upgrade step that hands the database to helper.createResolutionTable and returns that call's
 * boolean as its own result.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class SchemaStep1 extends DatabaseUpgradeStep {
	
	final DatabaseHelper helper;

	SchemaStep1(DatabaseHelper schemeHelper) {
		super(schemeHelper);
		helper = schemeHelper;
	}

	@Override
	boolean upgrade(SQLiteDatabase database) {
		return helper.createResolutionTable(database);
	}
}
