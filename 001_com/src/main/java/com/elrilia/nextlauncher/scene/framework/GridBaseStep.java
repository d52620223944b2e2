/*
 * Upgrade step from version 9 to 10. It adds the numeric columns rownumbase, colnumbase and
 * iconchange to SettingScreen with 0 in every row, and addColumn skips any that are already
 * present.
 */
package com.elrilia.nextlauncher.scene.framework;

import android.database.sqlite.SQLiteDatabase;

class GridBaseStep extends UpgradeStep {
    final SceneDatabaseHelper dbHelper;

    GridBaseStep(SceneDatabaseHelper helper) {
        super(helper);
        dbHelper = helper;

    }

    @Override
    boolean upgrade(final SQLiteDatabase db) {
        dbHelper.addColumn(db, "SettingScreen", "rownumbase", "numeric", "0");
        dbHelper.addColumn(db, "SettingScreen", "colnumbase", "numeric", "0");
        dbHelper.addColumn(db, "SettingScreen", "iconchange", "numeric", "0");
        return true;
    }

}
