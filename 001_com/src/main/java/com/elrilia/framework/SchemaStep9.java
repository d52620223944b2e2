/*
 * An upgrade step that delegates to helper.refreshIconCache and returns that method's boolean
 * result as its own.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class SchemaStep9 extends DatabaseUpgradeStep {
	
	final DatabaseHelper helper;

	SchemaStep9(DatabaseHelper schemeHelper) {
		super(schemeHelper);
		helper = schemeHelper;
	}

	@Override
	boolean upgrade(SQLiteDatabase database) {
		return helper.refreshIconCache(database);
	}
}
