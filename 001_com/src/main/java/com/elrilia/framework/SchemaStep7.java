/*
 * An upgrade step that passes the database to helper.addScreenLockedSetting and returns whatever
 * boolean that method produces.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class SchemaStep7 extends DatabaseUpgradeStep {
	
	final DatabaseHelper helper;

	SchemaStep7(DatabaseHelper schemeHelper) {
		super(schemeHelper);
		helper = schemeHelper;
	}

	@Override
	boolean upgrade(SQLiteDatabase database) {
		return helper.addScreenLockedSetting(database);
	}
}
