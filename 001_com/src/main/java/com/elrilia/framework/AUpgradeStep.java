/*
 * Upgrade step that runs owner.addIconFollowShake on the given database and returns its boolean
 * result unchanged.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

class AUpgradeStep extends DatabaseUpgradeStep {

	AUpgradeStep(final DatabaseHelper owner) {
		super(owner);
	}

	@Override
	boolean upgrade(final SQLiteDatabase db) {
		return owner.addIconFollowShake(db);
	}
}
