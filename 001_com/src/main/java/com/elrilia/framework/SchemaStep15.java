/*
 * An upgrade step whose upgrade forwards to helper.addIconEffectSettings and reports the boolean
 * that method returns.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class SchemaStep15 extends DatabaseUpgradeStep {
	
	final DatabaseHelper helper;

	SchemaStep15(DatabaseHelper schemeHelper) {
		super(schemeHelper);
		helper = schemeHelper;
	}

	@Override
	boolean upgrade(SQLiteDatabase database) {
		return helper.addIconEffectSettings(database);
	}
}
