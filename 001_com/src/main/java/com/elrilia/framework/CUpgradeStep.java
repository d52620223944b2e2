/*
 * Upgrade step that runs owner.addHideDockBackground on the given database and returns its boolean
 * result unchanged.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class CUpgradeStep extends DatabaseUpgradeStep {

	CUpgradeStep(final DatabaseHelper owner) {
		super(owner);
	}

	@Override
	boolean upgrade(final SQLiteDatabase db) {
		return owner.addHideDockBackground(db);
	}
}
