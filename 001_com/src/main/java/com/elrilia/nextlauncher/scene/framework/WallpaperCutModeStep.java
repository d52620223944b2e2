/*
 * Upgrade step from version 2 to 3. It adds a numeric wallpaper_cut_mode column to SettingScreen,
 * set to 0 in every existing row.
 */
package com.elrilia.nextlauncher.scene.framework;

import android.database.sqlite.SQLiteDatabase;

class WallpaperCutModeStep extends UpgradeStep {
    final SceneDatabaseHelper dbHelper;

    WallpaperCutModeStep(SceneDatabaseHelper helper) {
        super(helper);
        dbHelper = helper;
    }

    @Override
    boolean upgrade(final SQLiteDatabase db) {
        dbHelper.addColumn(db, "SettingScreen", "wallpaper_cut_mode", "numeric", "0");
        return true;
    }
}
