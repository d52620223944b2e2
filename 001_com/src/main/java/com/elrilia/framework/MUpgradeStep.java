/*
 * Upgrade step that runs owner.addPreviewReflect on the given database and returns its boolean
 * result unchanged.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class MUpgradeStep extends DatabaseUpgradeStep {

	MUpgradeStep(final DatabaseHelper owner) {
		super(owner);
	}

	@Override
	boolean upgrade(final SQLiteDatabase db) {
		return owner.addPreviewReflect(db);
	}

}
