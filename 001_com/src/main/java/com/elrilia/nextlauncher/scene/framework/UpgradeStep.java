/*
 * Base class for each migration step; returning false from upgrade halts the later steps and
 * causes the database to be recreated.
 */
package com.elrilia.nextlauncher.scene.framework;

import android.database.sqlite.SQLiteDatabase;

abstract class UpgradeStep {
    final SceneDatabaseHelper helper;
    UpgradeStep(SceneDatabaseHelper helper) {
        this.helper = helper;
    }

    abstract boolean upgrade(final SQLiteDatabase db);
}
