/*
 * Upgrade step from version 4 to 5. It sets effectortype to 1000 in every SettingScreen row and
 * adds a status_bar_transparent column that starts at 0.
 */
package com.elrilia.nextlauncher.scene.framework;

import android.database.sqlite.SQLiteDatabase;

class EffectorTypeStep extends UpgradeStep {
    final SceneDatabaseHelper dbHelper;

    EffectorTypeStep(SceneDatabaseHelper helper) {
        super(helper);
        dbHelper = helper;
    }

    @Override
    boolean upgrade(final SQLiteDatabase db) {
        db.execSQL("update SettingScreen set effectortype=?", new Object[]{Integer.valueOf(1000)});
        dbHelper.addColumn(db, "SettingScreen", "status_bar_transparent", "numeric", "0");
        return true;
    }

}
