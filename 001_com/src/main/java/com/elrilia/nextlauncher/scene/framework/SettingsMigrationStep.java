/*
 * Upgrade step from version 1 to 2. It adds new settings columns, resets gesture 1 and three dock
 * values, and sets the main screen back to 0 when it points past the last screen.
 */
package com.elrilia.nextlauncher.scene.framework;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

class SettingsMigrationStep extends UpgradeStep {
    final SceneDatabaseHelper dbHelper;

    SettingsMigrationStep(SceneDatabaseHelper helper) {
        super(helper);
        dbHelper = helper;
    }

    @Override
    boolean upgrade(final SQLiteDatabase db) {
        dbHelper.addColumn(db, "SettingScreen", "dock_bind_main_screen", "numeric", "0");// 添加绑定主屏字段

        ContentValues values = new ContentValues();
        values.put("gestureaction", Integer.valueOf(-1));
        values.put("goshortcutitem", Integer.valueOf(2));
        // Only the gesture with gestureid 1 changes, to action -1 and shortcut item 2.
        db.update("SettingGesture", values, "gestureid = 1", null);

        dbHelper.addColumn(db, "SettingAdvanced", "high_performance", "numeric", "0");// 添加启动性能
        dbHelper.addColumn(db, "SettingAdvanced", "auto_clear_memory", "numeric", "1");// 添加自动清理内存
        // There is no WHERE clause, so every SettingScreen row gets these three values.
        db.execSQL("update SettingScreen set dock_is_loop = 1, ishidedock = 0, dock_line_count = 2");

        dbHelper.addColumn(db, "SettingScreen", "icon_title_size", "numeric", "12");
        // 判断桌面有多少屏,主屏超出范围时设为第一屏
        int mMainScreen = 0;
        // The main screen is read from the first row only; an empty table leaves it at 0.
        Cursor cursor_Setting = db.query("SettingScreen", new String[]{"mainscreen"}, null, null, null, null, null);
        if (cursor_Setting != null) {
            if (cursor_Setting.moveToFirst()) {
                mMainScreen = cursor_Setting.getInt(0);
            }
            cursor_Setting.close();
        }

        int mScreenNum = 1;
        Cursor cursor_Screen = db.query("screen", null, null, null, null, null, null);
        if (cursor_Screen != null) {
            mScreenNum = cursor_Screen.getCount();
            cursor_Screen.close();
        }

        // For example, with three rows in screen, a mainscreen of 3 gives 3 >= 3, so it becomes 0;
        // a mainscreen of 2 is kept.
        if (mMainScreen >= mScreenNum) {
            db.execSQL("update SettingScreen set mainscreen = 0");
        }

        return true;
    }

}
