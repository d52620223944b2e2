/*
 * Upgrade step from version 11 to 12. It creates notificationapplist with the same two columns
 * that onCreate gives it.
 */
package com.elrilia.nextlauncher.scene.framework;

import android.database.sqlite.SQLiteDatabase;

class NotificationListStep extends UpgradeStep {
    final SceneDatabaseHelper dbHelper;

    NotificationListStep(SceneDatabaseHelper helper) {
        super(helper);
        dbHelper = helper;

    }

    @Override
    boolean upgrade(final SQLiteDatabase db) {
        db.execSQL("create table notificationapplist ( intent text, isselected numeric  ) ");
        return true;
    }

}
