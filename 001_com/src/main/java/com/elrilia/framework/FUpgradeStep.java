/*
 * Upgrade step that runs owner.addDockEffectorType on the given database and returns its boolean
 * result unchanged.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class FUpgradeStep extends DatabaseUpgradeStep {

	FUpgradeStep(final DatabaseHelper owner) {
		super(owner);
	}

	@Override
	boolean upgrade(final SQLiteDatabase db) {
		return owner.addDockEffectorType(db);
	}
}
