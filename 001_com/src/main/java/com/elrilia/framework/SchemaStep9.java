package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class SchemaStep9 extends DatabaseUpgradeStep {
	
	final SchemaHelper helper;

	SchemaStep9(SchemaHelper schemeHelper) {
		super(schemeHelper);
		helper = schemeHelper;
	}

	@Override
	boolean upgrade(SQLiteDatabase database) {
		return helper.applySchemaStep9(database);
	}
}
