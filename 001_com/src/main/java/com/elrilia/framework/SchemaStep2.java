package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class SchemaStep2 extends DatabaseUpgradeStep {
	
	final SchemaHelper helper;

	SchemaStep2(SchemaHelper schemeHelper) {
		super(schemeHelper);
		helper = schemeHelper;
	}

	@Override
	boolean upgrade(SQLiteDatabase database) {
		return helper.applySchemaStep2(database);
	}
}
