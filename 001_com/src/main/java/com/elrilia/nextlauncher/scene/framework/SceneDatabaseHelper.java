/*
 * Opens launcher_scene.db and keeps its schema at version 13. onCreate builds every table in one
 * transaction, then sets the first-run 3D flag, calls the optional listener and notifies observers
 * of the provider URI. onUpgrade runs an ordered list of UpgradeStep objects, one per version, and
 * these call back into addColumn and rebuildTable. The constructor opens the database at once,
 * then reads upgradeOk, which onUpgrade sets, to decide whether to delete the file and start over.
 */
package com.elrilia.nextlauncher.scene.framework;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.elrilia.nextlauncher.pref.PrefManager;

import java.util.ArrayList;
import java.util.List;

public class SceneDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Must be one more than the number of steps in onUpgrade, since the loop reaches index
     * DATABASE_VERSION - 2; adding a version means appending a step.
     */
    static final int DATABASE_VERSION = 13;
    /**
     * Steps reach this through the helper; for example, MixEffectStep reads a string resource from
     * it.
     */
    final Context context;
    private DatabaseCreatedListener listener;
    /**
     * Holds the result of the last step onUpgrade ran and is reset by onCreate; the constructor
     * checks it right after getWritableDatabase.
     */
    private boolean upgradeOk = true;

    public static String getDatabaseFileName() {
        return DATABASE_NAME;
    }

    static final String DATABASE_NAME = "launcher_scene.db";

    public SceneDatabaseHelper(Context context, DatabaseCreatedListener listener) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.listener = listener;
        this.context = context;

        try {
            // getWritableDatabase runs onCreate or onUpgrade before it returns, so upgradeOk
            // already reflects this open.
            SQLiteDatabase db = getWritableDatabase();
            // A step returned false, so the database is closed, its file deleted and reopened.
            // onCreate then builds a fresh, empty schema and all stored rows are lost.
            if (!this.upgradeOk) {
                if (db != null) {
                    db.close();
                }
                this.context.deleteDatabase(DATABASE_NAME);
                getWritableDatabase();
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.context.deleteDatabase(DATABASE_NAME);
        }
    }

    private void notifySceneChanged() {
        this.context.getContentResolver().notifyChange(SceneLauncherProvider.CONTENT_URI, null);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh database has no failed upgrade, so the flag is cleared before the constructor
        // reads it.
        this.upgradeOk = true;
        // A statement that throws SQLException is only logged, and the transaction then ends
        // unmarked, rolling back this block. The flag, listener and notification below still run.
        db.beginTransaction();
        try {
            db.execSQL("create table screen (screenId integer, idx integer, isFullPanel integer)");
            db.execSQL("create table workspace (id integer, screenId integer, refId integer, itemType integer, cellX integer, cellY integer, spanX integer, spanY integer, widgetId integer, intent text, uri text, title text, icon blob, iconType integer, iconPackage text, iconPath text, left integer, top integer, drawIndex integer, depthLevelChildId integer, angle real, width integer, height integer, screenOrientation integer, iconTypeCustom integer, iconPackageCustom text, iconPathCustom text, iconBitmapCustom2 blob, iconBitmapCustom blob )");
            db.execSQL("create table appdrawer (id integer, itemType integer, idx integer, isExist integer, intent text, title text, installDateTime integer,launchercount integer)");
            db.execSQL("create table dock (id integer, idx integer, folderId integer, refId integer, itemType integer, intent text, uri text, gestureIntent text, title text, iconType integer, iconPackage text, iconPath text, themePackage text, icon blob, screenId integer, iconTypeCustom integer, iconPackageCustom text, iconPathCustom text, iconBitmapCustom blob, iconBitmapCustom2 blob, gestureAction integer)");
            db.execSQL("create table folder (id integer, folderId integer, intent text, idx integer, itemType integer, title text, iconType integer, iconPackage text, iconPath text, fromAppDrawer integer, installDateTime integer, isExist integer, icon blob, iconTypeCustom integer, iconPackageCustom text, iconPathCustom text, iconBitmapCustom blob, iconBitmapCustom2 blob, existDateTime integer)");
            db.execSQL("create table applock(intent text)");
            db.execSQL("create table apphide(intent text)");
            db.execSQL("create table recentapp(intent text, launchCount integer, launchTime integer)");
            db.execSQL("create table gowidget(widgetId numeric, type numeric, layout text, package text, entry text, config text, theme text, themeId numeric,is3d numeric, prototype numeric, widgetType numeric)");
            db.execSQL("create table SettingScreen(key text, value text );");
            db.execSQL("create table SettingAdvanced(key text, value text );");
            db.execSQL("create table SettingApp(key text, value text );");
            db.execSQL("create table SettingGesture(gestureid integer, gesturename text, gestureaction integer, action text, intent text, goshortcutitem integer)");
            db.execSQL("create table SettingIndividualTable(key text, value text );");
            db.execSQL("create table preview_color (screenIndex integer, color integer)");
            db.execSQL("create table preview_effector (owner integer, kind integer)");
            db.execSQL("create table search_history(intent text)");
            db.execSQL("create table folder_sort_type(folder_id integer, sort_type integer )");
            db.execSQL("create table resolution (height integer, width integer, app_max_row integer, app_max_col integer, app_min_row integer, app_min_col integer, app_current_row integer, app_current_col integer )");
            db.execSQL("CREATE TABLE icon_bitmap_cache (key TEXT, version_code INTEGER, bitmap BLOB)");
            db.execSQL("CREATE TABLE icon_bitmap_cache_info (theme TEXT, mix_icon TEXT)");
            db.execSQL("create table scenenextkey (_id integer PRIMARY KEY autoincrement, itemType integer, intent text, title text, iconType integer, icon blob, iconPackage text, iconPath text)");
            db.execSQL("create table notificationapplist ( intent text, isselected numeric  ) ");
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        // The order is fixed: first the preference flag, then the listener with this same db, then
        // the change notification.
        PrefManager.getInstance(this.context).setFirstRun3dMode(true);
        if (this.listener != null) {
            this.listener.onDatabaseCreated(db);
        }
        notifySceneChanged();
        return;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version below 1 or a downgrade runs no step and leaves upgradeOk as it was.
        if ((oldVersion < 1) || (oldVersion > newVersion)) {
            return;
        }
        // The step list covers versions only up to 13, so a higher target would index past its
        // end.
        if (newVersion > DATABASE_VERSION) {
            return;
        }

        // one step per version, step i upgrades version i + 1 to i + 2
        List<UpgradeStep> steps = new ArrayList<UpgradeStep>();
        steps.add(new SettingsMigrationStep(this));
        steps.add(new WallpaperCutModeStep(this));
        steps.add(new GravitySensorStep(this));
        steps.add(new EffectorTypeStep(this));
        steps.add(new PanelFlagStep(this));
        steps.add(new SettingTablesRebuildStep(this));
        steps.add(new SceneKeyTableStep(this));
        steps.add(new SceneKeyInsertStep(this));
        steps.add(new GridBaseStep(this));
        steps.add(new WorkspaceDepthStep(this));
        steps.add(new NotificationListStep(this));
        steps.add(new MixEffectStep(this));

        // For example, oldVersion 9 and newVersion 13 give i = 8 to 11, which runs GridBaseStep,
        // WorkspaceDepthStep, NotificationListStep and MixEffectStep in that order.
        for (int i = oldVersion - 1; i < newVersion - 1; i++) {
            UpgradeStep step = steps.get(i);
            // The first false stops the loop and the remaining steps are skipped; the constructor
            // then recreates the database.
            this.upgradeOk = step.upgrade(db);
            if (!this.upgradeOk) {
                break;
            }
        }
        steps.clear();

    }

    /**
     * Turns the first cursor row into key/value rows: for each cols[i] it inserts key cols[i] and
     * value column i read as a string, so the cursor must be queried with cols in the same order.
     * moveToFirst runs before dropStmt, so the row is fetched while the old table still exists.
     * For example, cols {"a","b"} over (1, NULL) gives (a,"1") and (b,NULL); any further rows are
     * ignored.
     */
    final void rebuildTable(SQLiteDatabase db, Cursor cursor, String table, String[] cols, String dropStmt, String createStmt) {
        int i;
        // With no cursor or no row, the table is still dropped and recreated, but it is left
        // empty.
        if ((cursor == null) || (!cursor.moveToFirst())) {
            db.execSQL(dropStmt);
            db.execSQL(createStmt);
            return;
        }

        int colLen = cols.length;

        db.execSQL(dropStmt);
        db.execSQL(createStmt);

        ContentValues value = new ContentValues();
        for (i = 0; i < colLen; ++i) {
            value.clear();
            value.put("key", cols[i]);
            value.put("value", cursor.getString(i));
            db.insert(table, null, value);
        }
        cursor.close();
        return;
    }

    /**
     * Does nothing if the column exists; otherwise it alters the table and fills existing rows,
     * quoting defaultValue only when type is "text". For example,
     * ("SettingScreen","gravity_sensor","numeric","0") runs ALTER TABLE SettingScreen ADD
     * gravity_sensor numeric, then update SettingScreen set gravity_sensor = 0.
     */
    final void addColumn(SQLiteDatabase db, String table, String column, String type, String defaultValue) {
        if (columnExists(db, table, column)) {
            return;
        }

        db.beginTransaction();
        try {
            db.execSQL("ALTER TABLE " + table + " ADD " + column + " " + type);
            // With a null default, existing rows keep NULL in the new column.
            if (defaultValue != null) {
                db.execSQL("update " + table + " set " + column + " = " + ((type.equals("text") ? new StringBuilder().append("'").append(defaultValue).append("'").toString() : defaultValue)));
            }
            db.setTransactionSuccessful();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            db.endTransaction();
        }
    }

    private boolean columnExists(SQLiteDatabase db, String table, String column) { // 判断某个表的某个列是否已经存在
        boolean exists = false;
        Cursor cursor = null;
        try {
            // Only that column is selected; a missing column or table makes the query throw, and
            // the catch reports false.
            cursor = db.query(table, new String[]{column}, null, null, null, null, null);
            if (cursor != null) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    exists = true;
                }
            }
        } catch (Exception e) {
            Log.i("DatabaseHelper", "isExistColumnInTable has exception");
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exists;
    }

}
