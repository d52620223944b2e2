package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class SchemaStep15 extends DatabaseUpgradeStep {
	
	final SchemaHelper helper;

	SchemaStep15(SchemaHelper schemeHelper) {
		super(schemeHelper);
		helper = schemeHelper;
	}

	@Override
	boolean upgrade(SQLiteDatabase database) {
		return helper.applySchemaStep15(database);
	}
}
