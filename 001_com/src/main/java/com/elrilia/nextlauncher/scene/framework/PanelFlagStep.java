/*
 * Upgrade step from version 5 to 6. It adds isFullPanel to screen, widgetType to gowidget and
 * nav_bar_transparent to SettingScreen, each numeric and set to 0 in existing rows.
 */
package com.elrilia.nextlauncher.scene.framework;

import android.database.sqlite.SQLiteDatabase;

class PanelFlagStep extends UpgradeStep {
    final SceneDatabaseHelper dbHelper;

    PanelFlagStep(SceneDatabaseHelper helper) {
        super(helper);
        dbHelper = helper;
    }

    @Override
    boolean upgrade(final SQLiteDatabase db) {
        dbHelper.addColumn(db, "screen", "isFullPanel", "numeric", "0");
        dbHelper.addColumn(db, "gowidget", "widgetType", "numeric", "0");
        dbHelper.addColumn(db, "SettingScreen", "nav_bar_transparent", "numeric", "0");
        return true;
    }

}
