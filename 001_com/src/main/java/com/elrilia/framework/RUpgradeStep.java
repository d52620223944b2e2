/*
 * Upgrade step that runs owner.addIconAutoAlignment on the given database and returns its boolean
 * result unchanged.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class RUpgradeStep extends DatabaseUpgradeStep {

	RUpgradeStep(final DatabaseHelper owner) {
		super(owner);
	}

	@Override
	boolean upgrade(final SQLiteDatabase db) {
		return owner.addIconAutoAlignment(db);
	}
}
