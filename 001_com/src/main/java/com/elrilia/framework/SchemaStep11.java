package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class SchemaStep11 extends DatabaseUpgradeStep {
	
	final SchemaHelper helper;

	SchemaStep11(SchemaHelper schemeHelper) {
		super(schemeHelper);
		helper = schemeHelper;
	}

	@Override
	boolean upgrade(SQLiteDatabase database) {
		return helper.applySchemaStep11(database);
	}
}
