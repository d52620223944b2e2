/*
 * Upgrade step from version 6 to 7. It converts SettingScreen, SettingIndividualTable,
 * SettingAdvanced and SettingApp from one row of named columns into key/value tables. For each
 * table, the current values are read through a column list held by another class. rebuildTable
 * then drops the table, recreates it with text key and value columns, and writes one row per
 * listed column.
 */
package com.elrilia.nextlauncher.scene.framework;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elrilia.data.settings.AdvancedSettingColumns;
import com.elrilia.data.settings.AppSettingColumns;
import com.elrilia.data.settings.DismissClickListener;
import com.elrilia.data.settings.SeekBarConfirmClickListener;

class SettingTablesRebuildStep extends UpgradeStep {
    final SceneDatabaseHelper dbHelper;

    SettingTablesRebuildStep(SceneDatabaseHelper helper) {
        super(helper);
        dbHelper = helper;
    }

    @Override
    boolean upgrade(final SQLiteDatabase db) {
        // One transaction covers all four rebuilds, so they are committed together.
        db.beginTransaction();

        // The query must come before rebuildTable, which drops the table it reads. The order of
        // the column list decides which key receives which value.
        Cursor cursor = db.query("SettingScreen", DismissClickListener.columns, null, null, null, null,
                null);
        // 重建SettingScreen
        dbHelper.rebuildTable(db, cursor, "SettingScreen", DismissClickListener.columns,
                "DROP TABLE IF EXISTS SettingScreen", "create table SettingScreen(key text, value text );");

        cursor = db.query("SettingIndividualTable", SeekBarConfirmClickListener.columns, null, null, null, null, null);
        // 重建SettingIndividualTable
        dbHelper.rebuildTable(db, cursor, "SettingIndividualTable", SeekBarConfirmClickListener.columns,
                "DROP TABLE IF EXISTS SettingIndividualTable",
                "create table SettingIndividualTable(key text, value text );");

        cursor = db.query("SettingAdvanced", AdvancedSettingColumns.columns, null, null, null, null, null);
        // 重建SettingAdvanced
        dbHelper.rebuildTable(db, cursor, "SettingAdvanced", AdvancedSettingColumns.columns,
                "DROP TABLE IF EXISTS SettingAdvanced", "create table SettingAdvanced(key text, value text );");

        cursor = db.query("SettingApp", AppSettingColumns.columns, null, null, null, null, null);
        // 重建SettingApp
        dbHelper.rebuildTable(db, cursor, "SettingApp", AppSettingColumns.columns, "DROP TABLE IF EXISTS SettingApp",
                "create table SettingApp(key text, value text );");

        db.setTransactionSuccessful();
        db.endTransaction();
        return true;
    }
}
