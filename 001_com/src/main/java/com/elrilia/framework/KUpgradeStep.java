/*
 * Upgrade step that runs owner.addStatusBarTransparent on the given database and returns its
 * boolean result unchanged.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class KUpgradeStep extends DatabaseUpgradeStep {

	KUpgradeStep(final DatabaseHelper owner) {
		super(owner);
	}

	@Override
	boolean upgrade(final SQLiteDatabase db) {
		return owner.addStatusBarTransparent(db);
	}
}
