package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class SchemaStep1 extends DatabaseUpgradeStep {
	
	final SchemaHelper helper;

	SchemaStep1(SchemaHelper schemeHelper) {
		super(schemeHelper);
		helper = schemeHelper;
	}

	@Override
	boolean upgrade(SQLiteDatabase database) {
		return helper.applySchemaStep1(database);
	}
}
