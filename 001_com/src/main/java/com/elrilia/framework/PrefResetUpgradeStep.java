/*
 * Resets feature preferences through FeatureSettings using the owner's context; the database is
 * left untouched and the step always reports success.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

import com.elrilia.nextlauncher.pref.settings.FeatureSettings;

class PrefResetUpgradeStep extends DatabaseUpgradeStep {

	PrefResetUpgradeStep(final DatabaseHelper owner) {
		super(owner);
	}

	@Override
	boolean upgrade(final SQLiteDatabase db) {
		FeatureSettings.resetPreferences(owner.context);
		return true;
	}
}
