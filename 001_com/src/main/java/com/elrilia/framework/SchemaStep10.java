/*
 * An upgrade step whose upgrade simply delegates to helper.addHideDockSetting and passes the
 * boolean outcome straight back.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class SchemaStep10 extends DatabaseUpgradeStep {
	
	final DatabaseHelper helper;

	SchemaStep10(DatabaseHelper schemeHelper) {
		super(schemeHelper);
		helper = schemeHelper;
	}

	@Override
	boolean upgrade(SQLiteDatabase database) {
		return helper.addHideDockSetting(database);
	}
}
