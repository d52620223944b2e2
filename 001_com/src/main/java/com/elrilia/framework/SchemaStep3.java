package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class SchemaStep3 extends DatabaseUpgradeStep {
	
	final SchemaHelper helper;

	SchemaStep3(SchemaHelper schemeHelper) {
		super(schemeHelper);
		helper = schemeHelper;
	}

	@Override
	boolean upgrade(SQLiteDatabase database) {
		return helper.applySchemaStep3(database);
	}
}
