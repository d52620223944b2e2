/*
 * An upgrade step whose upgrade delegates to helper.initThemeSettings and returns that method's
 * boolean result unchanged.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class SchemaStep12 extends DatabaseUpgradeStep {
	
	final DatabaseHelper helper;

	SchemaStep12(DatabaseHelper schemeHelper) {
		super(schemeHelper);
		helper = schemeHelper;
	}

	@Override
	boolean upgrade(SQLiteDatabase database) {
		return helper.initThemeSettings(database);
	}
}
