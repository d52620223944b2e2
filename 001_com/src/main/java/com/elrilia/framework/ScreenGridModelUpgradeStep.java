/*
 * Folds grid models 1 and 2 into model 3 in the portrait, landscape and rule2 columns of
 * SettingScreen, leaving every other value as it was, and always reports success.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

/**
 * 升级屏幕网格模式
 */
class ScreenGridModelUpgradeStep extends DatabaseUpgradeStep {

	ScreenGridModelUpgradeStep(final DatabaseHelper owner) {
		super(owner);
	}

	@Override
	boolean upgrade(final SQLiteDatabase db) {
		// 网格模式1和2统一改为3
		db.execSQL("UPDATE SettingScreen SET screen_grid_model=3 WHERE screen_grid_model=1");
		db.execSQL("UPDATE SettingScreen SET screen_grid_model=3 WHERE screen_grid_model=2");
		// The landscape and rule2 columns get the same pair of updates, and each column is
		// converted independently of the others.
		db.execSQL("UPDATE SettingScreen SET screen_grid_model_landspace=3 WHERE screen_grid_model_landspace=1");
		db.execSQL("UPDATE SettingScreen SET screen_grid_model_landspace=3 WHERE screen_grid_model_landspace=2");
		db.execSQL("UPDATE SettingScreen SET screen_grid_model_rule2=3 WHERE screen_grid_model_rule2=1");
		db.execSQL("UPDATE SettingScreen SET screen_grid_model_rule2=3 WHERE screen_grid_model_rule2=2");
		return true;
	}
}
