package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class SchemaStep12 extends DatabaseUpgradeStep {
	
	final SchemaHelper helper;

	SchemaStep12(SchemaHelper schemeHelper) {
		super(schemeHelper);
		helper = schemeHelper;
	}

	@Override
	boolean upgrade(SQLiteDatabase database) {
		return helper.applySchemaStep12(database);
	}
}
