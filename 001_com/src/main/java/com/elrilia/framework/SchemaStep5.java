/*
 * An upgrade step whose upgrade delegates to helper.addDockScreenColumn and passes its boolean
 * result straight back.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class SchemaStep5 extends DatabaseUpgradeStep {
	
	final DatabaseHelper helper;

	SchemaStep5(DatabaseHelper schemeHelper) {
		super(schemeHelper);
		helper = schemeHelper;
	}

	@Override
	boolean upgrade(SQLiteDatabase database) {
		return helper.addDockScreenColumn(database);
	}
}
