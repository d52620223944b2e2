/*
 * An upgrade step that forwards the database to helper.addIconMenuEffectSettings and reports
 * whatever boolean that call returns.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class SchemaStep11 extends DatabaseUpgradeStep {
	
	final DatabaseHelper helper;

	SchemaStep11(DatabaseHelper schemeHelper) {
		super(schemeHelper);
		helper = schemeHelper;
	}

	@Override
	boolean upgrade(SQLiteDatabase database) {
		return helper.addIconMenuEffectSettings(database);
	}
}
