package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class SchemaStep4 extends DatabaseUpgradeStep {
	
	final SchemaHelper helper;

	SchemaStep4(SchemaHelper schemeHelper) {
		super(schemeHelper);
		helper = schemeHelper;
	}

	@Override
	boolean upgrade(SQLiteDatabase database) {
		return helper.applySchemaStep4(database);
	}
}
