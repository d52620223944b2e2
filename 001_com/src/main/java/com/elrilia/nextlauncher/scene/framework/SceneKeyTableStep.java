/*
 * Upgrade step from version 7 to 8. It creates the scenenextkey table and then builds a
 * placeholder row of -1 values.
 */
package com.elrilia.nextlauncher.scene.framework;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

class SceneKeyTableStep extends UpgradeStep {
    final SceneDatabaseHelper dbHelper;

    SceneKeyTableStep(SceneDatabaseHelper helper) {
        super(helper);
        dbHelper = helper;
    }

    @Override
    boolean upgrade(final SQLiteDatabase db) {
        // This schema must stay the same as the scenenextkey definition in onCreate, so that
        // upgraded and freshly created databases match.
        db.execSQL(
                "create table scenenextkey (_id integer PRIMARY KEY autoincrement, itemType integer, intent text, title text, iconType integer, icon blob, iconPackage text, iconPath text)");
        ContentValues values = new ContentValues();
        // itemType, icon, intent and title each get -1, the same placeholder that
        // SceneKeyInsertStep writes.
        values.put("itemType", Integer.valueOf(-1));
        values.put("icon", Integer.valueOf(-1));
        values.put("intent", Integer.valueOf(-1));
        values.put("title", Integer.valueOf(-1));
        db.insert("nextkey", "-1", values);
        return true;
    }

}
