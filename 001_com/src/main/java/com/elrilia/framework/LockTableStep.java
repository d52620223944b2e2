/*
 * A single upgrade step that creates the lock table with five columns, text and integer, directly
 * on the given database.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

/**
 * 应用锁数据库
 */
class LockTableStep extends DatabaseUpgradeStep {
	
	final DatabaseHelper helper;

	LockTableStep(DatabaseHelper schemeHelper) {
		super(schemeHelper);
		helper = schemeHelper;
	}

	@Override
	boolean upgrade(SQLiteDatabase database) {
		// execSQL signals failure by throwing SQLException, so reaching the return means the table
		// was created.
		database.execSQL("create table lock ( key_id text, password text, email_address text, is_use integer, toast_count integer ) ");
		return true;
	}
}
