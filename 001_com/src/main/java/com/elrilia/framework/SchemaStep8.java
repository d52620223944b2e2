package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class SchemaStep8 extends DatabaseUpgradeStep {
	
	final SchemaHelper helper;

	SchemaStep8(SchemaHelper schemeHelper) {
		super(schemeHelper);
		helper = schemeHelper;
	}

	@Override
	boolean upgrade(SQLiteDatabase database) {
		return helper.applySchemaStep8(database);
	}
}
