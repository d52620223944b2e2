/*
 * Upgrade step from version 3 to 4. It adds gravity_sensor and folder_auto_close to SettingScreen,
 * both filled with 0, and leaves any column that already exists alone.
 */
package com.elrilia.nextlauncher.scene.framework;

import android.database.sqlite.SQLiteDatabase;

class GravitySensorStep extends UpgradeStep {
    final SceneDatabaseHelper dbHelper;

    GravitySensorStep(SceneDatabaseHelper helper) {
        super(helper);
        dbHelper = helper;
    }

    @Override
    boolean upgrade(final SQLiteDatabase db) {
        dbHelper.addColumn(db, "SettingScreen", "gravity_sensor", "numeric", "0");
        dbHelper.addColumn(db, "SettingScreen", "folder_auto_close", "numeric", "0");
        return true;
    }

}
