package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class SchemaStep17 extends DatabaseUpgradeStep {

	final SchemaHelper helper;

	SchemaStep17(SchemaHelper schemeHelper) {
		super(schemeHelper);
		helper = schemeHelper;
	}

	@Override
	boolean upgrade(SQLiteDatabase database) {
		return helper.applySchemaStep17(database);
	}
}
