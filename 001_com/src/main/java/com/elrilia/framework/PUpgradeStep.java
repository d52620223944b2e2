/*
 * Upgrade step that runs owner.createNextKeyTable on the given database and returns its boolean
 * result unchanged.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class PUpgradeStep extends DatabaseUpgradeStep {

	PUpgradeStep(final DatabaseHelper owner) {
		super(owner);
	}

	@Override
	boolean upgrade(final SQLiteDatabase db) {
		return owner.createNextKeyTable(db);
	}
}
