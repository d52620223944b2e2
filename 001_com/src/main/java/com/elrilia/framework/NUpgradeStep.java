/*
 * Upgrade step that runs owner.addFullPanelSettings on the given database and returns its boolean
 * result unchanged.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class NUpgradeStep extends DatabaseUpgradeStep {

	NUpgradeStep(final DatabaseHelper owner) {
		super(owner);
	}

	@Override
	boolean upgrade(final SQLiteDatabase db) {
		return owner.addFullPanelSettings(db);
	}
}
