/*
 * Upgrade step from version 10 to 11. It adds depthLevelChildId to workspace with -1 in existing
 * rows, and is skipped when the column is already present.
 */
package com.elrilia.nextlauncher.scene.framework;

import android.database.sqlite.SQLiteDatabase;

class WorkspaceDepthStep extends UpgradeStep {
    final SceneDatabaseHelper dbHelper;

    WorkspaceDepthStep(SceneDatabaseHelper helper) {
        super(helper);
        dbHelper = helper;
    }

    @Override
    boolean upgrade(final SQLiteDatabase db) {
        dbHelper.addColumn(db, "workspace", "depthLevelChildId", "numeric", String.valueOf(-1));
        return true;
    }

}
