/*
 * Upgrade step from version 8 to 9. It inserts one placeholder row into scenenextkey with
 * itemType, icon, intent and title all -1, and autoincrement assigns the _id.
 */
package com.elrilia.nextlauncher.scene.framework;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

class SceneKeyInsertStep extends UpgradeStep {
    final SceneDatabaseHelper dbHelper;

    SceneKeyInsertStep(SceneDatabaseHelper helper) {
        super(helper);
        dbHelper = helper;

    }

    @Override
    boolean upgrade(final SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("itemType", Integer.valueOf(-1));
        values.put("icon", Integer.valueOf(-1));
        values.put("intent", Integer.valueOf(-1));
        values.put("title", Integer.valueOf(-1));
        // Because values is not empty, the "-1" null-column argument plays no part in this insert.
        db.insert("scenenextkey", "-1", values);
        return true;
    }

}
