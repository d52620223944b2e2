package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class SchemaStep14 extends DatabaseUpgradeStep {
	
	final SchemaHelper helper;

	SchemaStep14(SchemaHelper schemeHelper) {
		super(schemeHelper);
		helper = schemeHelper;
	}

	@Override
	boolean upgrade(SQLiteDatabase database) {
		return helper.applySchemaStep14(database);
	}
}
