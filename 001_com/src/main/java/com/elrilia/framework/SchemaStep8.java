/*
 * An upgrade step whose upgrade forwards to helper.addAppDrawerDockSetting and reports the boolean
 * that call returns.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class SchemaStep8 extends DatabaseUpgradeStep {
	
	final DatabaseHelper helper;

	SchemaStep8(DatabaseHelper schemeHelper) {
		super(schemeHelper);
		helper = schemeHelper;
	}

	@Override
	boolean upgrade(SQLiteDatabase database) {
		return helper.addAppDrawerDockSetting(database);
	}
}
