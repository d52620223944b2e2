/*
 * An upgrade step that passes the database to helper.addCustomIconColumns and returns the boolean
 * that call produces.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class SchemaStep13 extends DatabaseUpgradeStep {
	
	final DatabaseHelper helper;

	SchemaStep13(DatabaseHelper schemeHelper) {
		super(schemeHelper);
		helper = schemeHelper;
	}

	@Override
	boolean upgrade(SQLiteDatabase database) {
		return helper.addCustomIconColumns(database);
	}
}
