/*
 * An upgrade step whose upgrade delegates to helper.addGestureSettings and returns that method's
 * boolean outcome unchanged.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class SchemaStep3 extends DatabaseUpgradeStep {
	
	final DatabaseHelper helper;

	SchemaStep3(DatabaseHelper schemeHelper) {
		super(schemeHelper);
		helper = schemeHelper;
	}

	@Override
	boolean upgrade(SQLiteDatabase database) {
		return helper.addGestureSettings(database);
	}
}
