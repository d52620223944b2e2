/*
 * Upgrade step that runs owner.addPerformanceSettings on the given database and returns its
 * boolean result unchanged.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class ItemUpgradeStep extends DatabaseUpgradeStep {

	ItemUpgradeStep(final DatabaseHelper owner) {
		super(owner);
	}

	@Override
	boolean upgrade(final SQLiteDatabase db) {
		return owner.addPerformanceSettings(db);
	}
}
