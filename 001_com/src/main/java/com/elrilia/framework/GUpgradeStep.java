/*
 * Upgrade step that runs owner.createIconBitmapCacheTables on the given database and returns its
 * boolean result unchanged.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class GUpgradeStep extends DatabaseUpgradeStep {

	GUpgradeStep(final DatabaseHelper owner) {
		super(owner);
	}

	@Override
	boolean upgrade(final SQLiteDatabase db) {
		return owner.createIconBitmapCacheTables(db);
	}
}
