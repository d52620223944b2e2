/*
 * Upgrade step that runs owner.addAutoCloseSettings on the given database and returns its boolean
 * result unchanged.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class DUpgradeStep extends DatabaseUpgradeStep {

	DUpgradeStep(final DatabaseHelper owner) {
		super(owner);
	}

	@Override
	boolean upgrade(final SQLiteDatabase db) {
		return owner.addAutoCloseSettings(db);
	}
}
