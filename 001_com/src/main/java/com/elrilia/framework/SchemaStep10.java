package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class SchemaStep10 extends DatabaseUpgradeStep {
	
	final SchemaHelper helper;

	SchemaStep10(SchemaHelper schemeHelper) {
		super(schemeHelper);
		helper = schemeHelper;
	}

	@Override
	boolean upgrade(SQLiteDatabase database) {
		return helper.applySchemaStep10(database);
	}
}
