/*
 * Upgrade step that runs owner.createBackupTables on the given database and returns its boolean
 * result unchanged.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class OUpgradeStep extends DatabaseUpgradeStep {

	OUpgradeStep(final DatabaseHelper owner) {
		super(owner);
	}

	@Override
	boolean upgrade(final SQLiteDatabase db) {
		return owner.createBackupTables(db);
	}
}
