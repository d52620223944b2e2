/*
 * Upgrade step that runs owner.addFolderEffectSettings on the given database and returns its
 * boolean result unchanged.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class QUpgradeStep extends DatabaseUpgradeStep {

	QUpgradeStep(final DatabaseHelper owner) {
		super(owner);
	}

	@Override
	boolean upgrade(final SQLiteDatabase db) {
		return owner.addFolderEffectSettings(db);
	}
}
