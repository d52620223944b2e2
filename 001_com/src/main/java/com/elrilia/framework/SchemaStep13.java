package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class SchemaStep13 extends DatabaseUpgradeStep {
	
	final SchemaHelper helper;

	SchemaStep13(SchemaHelper schemeHelper) {
		super(schemeHelper);
		helper = schemeHelper;
	}

	@Override
	boolean upgrade(SQLiteDatabase database) {
		return helper.applySchemaStep13(database);
	}
}
