package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class SchemaStep6 extends DatabaseUpgradeStep {
	
	final SchemaHelper helper;

	SchemaStep6(SchemaHelper schemeHelper) {
		super(schemeHelper);
		helper = schemeHelper;
	}

	@Override
	boolean upgrade(SQLiteDatabase database) {
		return helper.applySchemaStep6(database);
	}
}
