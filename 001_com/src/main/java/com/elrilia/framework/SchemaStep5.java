package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class SchemaStep5 extends DatabaseUpgradeStep {
	
	final SchemaHelper helper;

	SchemaStep5(SchemaHelper schemeHelper) {
		super(schemeHelper);
		helper = schemeHelper;
	}

	@Override
	boolean upgrade(SQLiteDatabase database) {
		return helper.applySchemaStep5(database);
	}
}
