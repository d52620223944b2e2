/*
 * Upgrade step that runs owner.addThumbEffectSettings on the given database and returns its
 * boolean result unchanged.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class BUpgradeStep extends DatabaseUpgradeStep {

	BUpgradeStep(final DatabaseHelper owner) {
		super(owner);
	}

	@Override
	boolean upgrade(final SQLiteDatabase db) {
		return owner.addThumbEffectSettings(db);
	}
}
