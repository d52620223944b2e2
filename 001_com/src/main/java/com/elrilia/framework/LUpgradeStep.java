/*
 * Upgrade step that runs owner.addScreenRule2Settings on the given database and returns its
 * boolean result unchanged.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class LUpgradeStep extends DatabaseUpgradeStep {

	LUpgradeStep(final DatabaseHelper owner) {
		super(owner);
	}

	@Override
	boolean upgrade(final SQLiteDatabase db) {
		return owner.addScreenRule2Settings(db);
	}
}
