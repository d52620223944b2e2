/*
 * Upgrade step that runs owner.addColumn2 on the given database and returns its boolean result
 * unchanged.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class HUpgradeStep extends DatabaseUpgradeStep {

	HUpgradeStep(final DatabaseHelper owner) {
		super(owner);
	}

	@Override
	boolean upgrade(final SQLiteDatabase db) {
		return owner.addColumn2(db);
	}
}
