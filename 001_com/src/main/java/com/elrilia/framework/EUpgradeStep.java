/*
 * Upgrade step that runs owner.addDiyGestureTable on the given database and returns its boolean
 * result unchanged.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class EUpgradeStep extends DatabaseUpgradeStep {

	EUpgradeStep(final DatabaseHelper owner) {
		super(owner);
	}

	@Override
	boolean upgrade(final SQLiteDatabase db) {
		return owner.addDiyGestureTable(db);
	}
}
