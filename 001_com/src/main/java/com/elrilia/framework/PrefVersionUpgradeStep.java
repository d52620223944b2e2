/*
 * Runs owner.addFolderExistDateTime on the database, then records the preference version through
 * FeatureSettings; the first call's result is ignored and true is always returned.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

import com.elrilia.nextlauncher.pref.settings.FeatureSettings;

class PrefVersionUpgradeStep extends DatabaseUpgradeStep {

	PrefVersionUpgradeStep(final DatabaseHelper owner) {
		super(owner);
	}

	@Override
	boolean upgrade(final SQLiteDatabase db) {
		owner.addFolderExistDateTime(db);
		FeatureSettings.updatePreferenceVersion(owner.context);
		return true;
	}
}
