/*
 * Upgrade step that runs owner.addDockBindMainScreen on the given database and returns its boolean
 * result unchanged.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class IUpgradeStep extends DatabaseUpgradeStep {

	IUpgradeStep(final DatabaseHelper owner) {
		super(owner);
	}

	@Override
	boolean upgrade(final SQLiteDatabase db) {
		return owner.addDockBindMainScreen(db);
	}
}
