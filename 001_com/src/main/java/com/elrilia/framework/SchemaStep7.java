package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class SchemaStep7 extends DatabaseUpgradeStep {
	
	final SchemaHelper helper;

	SchemaStep7(SchemaHelper schemeHelper) {
		super(schemeHelper);
		helper = schemeHelper;
	}

	@Override
	boolean upgrade(SQLiteDatabase database) {
		return helper.applySchemaStep7(database);
	}
}
