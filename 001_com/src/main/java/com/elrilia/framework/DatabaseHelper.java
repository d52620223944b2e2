/*
 * Opens the launcher's SQLite database and builds its schema. On first creation every table is
 * created in a single transaction. On upgrade, an ordered list of step objects runs, one per
 * version, and each step calls back into the helper methods here. The constructor opens the
 * database at once, so onCreate or onUpgrade runs inside it. If a step reports failure, the
 * database file is deleted and rebuilt from scratch. Most helpers widen tables through addColumn,
 * which skips columns that already exist and fills a default into every row; some also reset font,
 * theme or preference state.
 */
package com.elrilia.framework;

import com.elrilia.util.StorageConstants;

import com.evrotia.golauncher.graphics.BooleanUtils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.DisplayMetrics;
import android.util.Log;

import com.elrilia.data.AbstractShortcutManager;
import com.elrilia.data.DockItemInfo;
import com.elrilia.data.GestureShortcutManager;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.nextlauncher.appdrawer.data.GridResolution;
import com.elrilia.nextlauncher.iconedit.AppNameStyleManager;
import com.elrilia.nextlauncher.lite.IconLoader;
import com.elrilia.nextlauncher.lite.LiteConfig;
import com.elrilia.nextlauncher.pref.PrefsManager;
import com.elrilia.nextlauncher.pref.font.FontSettings;
import com.elrilia.nextlauncher.settings.ThemeSettings;
import com.elrilia.util.DeviceUtils;
import com.elrilia.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper for the launcher database; the package-private helpers below are the upgrade
 * steps' only way to change the schema.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Must stay one more than the number of steps registered in onUpgrade: 40 steps cover versions
	 * 1 to 41. A new version needs a step appended at the end of that list and this value raised
	 * by one.
	 */
	private static final int DATABASE_VERSION = 41;

	private static final String DATABASE_NAME = "launcher.db";

	final Context context;
	/**
	 * Holds the result of the last upgrade step run. onCreate sets it back to true, and the
	 * constructor reads it after opening to decide whether to wipe the database.
	 */
	private boolean upgradeResult = true; //升级数据库是否成功，默认true
	/**
	 * May be null; every callback site checks for that before calling.
	 */
	private UpgradeListener listener; //升级监听类

	public DatabaseHelper(Context context, UpgradeListener listener) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.listener = listener;
		this.context = context;
		try {
			// Opening here forces onCreate or onUpgrade to run now, so upgradeResult is final by
			// the next line.
			SQLiteDatabase database = this.getWritableDatabase();
			// A failed step leaves a half-upgraded schema. The file is deleted and opened again,
			// which makes onCreate build a fresh database.
			if (!upgradeResult) {
				if (database != null) {
					database.close();
				}
				context.deleteDatabase(DATABASE_NAME);
				this.getWritableDatabase();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure while opening, the file is removed, so the next open starts from
			// onCreate.
			context.deleteDatabase(DATABASE_NAME);
		}
	}

	public static String getDatabaseFileName() {
		return DATABASE_NAME;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Resets the flag because the constructor checks it after onCreate as well as after
		// onUpgrade.
		upgradeResult = true;
		// All tables are created in one transaction. If any statement throws SQLException,
		// setTransactionSuccessful is skipped and endTransaction rolls back every table created so
		// far; the exception is only printed.
		db.beginTransaction();
		try {
			db.execSQL("create table screen (screenId integer, idx integer, isFullPanel integer)");
			// Icons are stored several ways per item: icon holds the bitmap,
			// iconType/iconPackage/iconPath describe its source, and the *Custom columns hold a
			// user-chosen replacement. The dock and folder tables use the same set of columns.
			db.execSQL("create table workspace (id integer, screenId integer, refId integer, itemType integer, cellX integer, cellY integer, spanX integer, spanY integer, widgetId integer, intent text, uri text, title text, icon blob, iconType integer, iconPackage text, iconPath text, left integer, top integer, drawIndex integer, angle real, width integer, height integer, screenOrientation integer, iconTypeCustom integer, iconPackageCustom text, iconPathCustom text, iconBitmapCustom2 blob, iconBitmapCustom blob )");
			db.execSQL("create table appdrawer (id integer, itemType integer, idx integer, isExist integer, intent text, title text, installDateTime integer,launchercount integer)");
			db.execSQL("create table dock (id integer, idx integer, folderId integer, refId integer, itemType integer, intent text, uri text, gestureIntent text, title text, iconType integer, iconPackage text, iconPath text, themePackage text, icon blob, screenId integer, iconTypeCustom integer, iconPackageCustom text, iconPathCustom text, iconBitmapCustom blob, iconBitmapCustom2 blob, gestureAction integer)");
			db.execSQL("create table folder (id integer, folderId integer, intent text, idx integer, itemType integer, title text, iconType integer, iconPackage text, iconPath text, fromAppDrawer integer, installDateTime integer, isExist integer, icon blob, iconTypeCustom integer, iconPackageCustom text, iconPathCustom text, iconBitmapCustom blob, iconBitmapCustom2 blob, existDateTime integer)");
			db.execSQL("create table applock(intent text)");
			db.execSQL("create table apphide(intent text)");
			db.execSQL("create table recentapp(intent text, launchCount integer, launchTime integer)");
			db.execSQL("create table gowidget("
					+ "widgetId numeric, " + "type numeric, " + "layout text, "
					+ "package text, " + "entry text, "
					+ "config text, theme text, "
					+ "themeId numeric," + "is3d numeric, prototype numeric, " + "widgetType numeric)");
			// Settings tables hold their values as columns, one set per table, so upgrades add
			// settings with addColumn rather than new rows.
			db.execSQL("create table SettingScreen("
					+ "isloop integer, " + "rownum integer, "
					+ "rownumbase integer, " + "colnum integer, "
					+ "colnumbase integer, " + "iconchange integer, "
					+ "rownum_landspace integer, "
					+ "colnum_landspace integer, " + "rownum_rule2 integer, "
					+ "colnum_rule2 integer, " + "rownum_max integer, "
					+ "colnum_max integer, " + "style integer, "
					+ "style_rule2 integer, " + "style_landspace integer, "
					+ "screen_grid_model_landspace integer, "
					+ "mainscreen integer, " + "ishidedock integer, "
					+ "hide_dock_background integer, "
					+ "dock_bind_main_screen integer, "
					+ "effectortype numeric, "
					+ "effectorrandomitems text,"
					+ "screen_orientation integer, "
					+ "screen_orientation_rule integer, "
					+ "screen_grid_model integer, "
					+ "screen_grid_model_rule2 integer, "
					+ "status_bar_transparent integer, "
					+ "nav_bar_transparent integer, "
					+ "status_bar integer, "
					+ "show_app_name integer, "
					+ "show_icon_line integer, "
					+ "show_screen_grid integer, "
					+ "icon_auto_alignment integer, "
					+ "scroll_speed numeric, "
					+ "elastic_force numeric, "
					+ "iconmenu_effectortype numeric, "
					+ "iconmenu_effectorrandomitems text,"
					+ "icon_effectortype numeric, "
					+ "icon_effectorrandomitems text,"
					+ "folder_effectortype numeric, "
					+ "dock_effector_type numeric, "
					+ "folder_effectorrandomitems text,"
					+ "screenflipspeed integer, "
					+ "dock_line_count integer, "
					+ "dock_is_loop integer, "
					+ "icon_follow_shake integer, "
					+ "icon_follow_shake_level integer DEFAULT 2, "
					+ "strength_effect integer, "
					+ "folder_auto_close integer, "
					+ "preview_reflect integer, "
					+ "gravity_sensor integer, "
					+ "thumb_effect_model integer, "
					+ "thumb_effect_model_state integer "
					+ ");");
			// Each column of SettingAdvanced is added by its own upgrade helper further down, so a
			// new column here needs a matching step for existing databases.
			db.execSQL("create table SettingAdvanced("
					+ "ispemanentmemory integer, "
					+ "highqualitydrawing integer, "
					+ "screenlocked integer, "
					+ "auto_clear_memory integer, "
					+ "high_performance integer, "
					+ "preventforceclose integer, "
					+ "high_quality_icon integer)");
			db.execSQL("create table SettingApp("
					+ "scroll_type integer, " + "rownum integer, "
					+ "colnum integer, " + "rownum_landscape integer, "
					+ "colnum_landscape integer, " + "rownum_max integer, "
					+ "colnum_max integer, "
					+ "rownum_max_landscape integer, "
					+ "colnum_max_landscape integer, " + "isloop integer, "
					+ "vertical_effect integer, " + "style integer,"
					+ "inouteffect integer, " + "iconeffect integer, "
					+ "app_grid_model integer,"
					+ "app_grid_model_landscape integer,"
					+ "show_name integer," + "lock_list integer,"
					+ "appsorttype integer," + "auto_close integer,"
					+ "iscalculate integer, "
					+ "custominouteffectitems text, "
					+ "customiconeffect text, "
					+ "lock_pro integer, "
					+ "appdrawer_dock integer);");
			db.execSQL("create table SettingGesture(" + "gestureid integer, "
					+ "gesturename text, " + "gestureaction integer, "
					+ "action text, " + "intent text, "
					+ "goshortcutitem integer)");
			db.execSQL("create table SettingIndividualTable("
					+ "desktop_wallpaper integer, "
					+ "wallpaper_cutmodel integer, "
					+ "background_picpath text, "
					+ "background_visiable integer, "
					+ "blurbackground integer, "
					+ "appdrawer_background integer, "
					+ "appdrawer_background_path text, "
					+ "appdrawer_background_resid integer, "
					+ "appname_fontsize integer, "
					+ "indicator_style integer, "
					+ "appcover integer, "
					+ "icon_model_type integer, "
					+ "icon_degree integer, "
					+ "icon_size integer, "
					+ "icon_text integer, "
					+ "icon_cover text, "
					+ "icon_base text, "
					+ "icon_text_string text, "
					+ "smartindicator integer, "
					+ "smartindicatorlocation integer, "
					+ "appname_color numeric, "
					+ "custom_titlecolor numeric);");

			db.execSQL("create table preview_color (screenIndex integer, color integer)");

			db.execSQL("create table preview_effector (owner integer, kind integer)");

			db.execSQL("create table search_history(intent text)");
			
			db.execSQL("create table folder_sort_type(folder_id integer, sort_type integer )");

			// The same statement runs in createResolutionTable for upgraded databases; the two
			// must stay identical.
			db.execSQL("create table resolution (height integer, width integer, app_max_row integer, app_max_col integer, app_min_row integer, app_min_col integer, app_current_row integer, app_current_col integer )");

			db.execSQL("create table pay_for_update (last_version integer, paid_version integer, paid_time integer, payed_codes text, switcher_state integer)");

			db.execSQL("create table diygesture(mid numeric, name text, intent text, itemtype numeric)");

			// These helpers are shared with the upgrade path, so fresh and upgraded databases get
			// the same cache and backup tables.
			createIconBitmapCacheTables(db);
			//created backup tables
			createBackupTables(db);

			//安全锁数据库表
			db.execSQL("create table lock ( key_id text, password text, email_address text, is_use integer, toast_count integer ) ");

			// Unlike createNextKeyTable, no seed row is inserted here, so a freshly created
			// database starts with an empty nextkey table.
			db.execSQL("create table nextkey (_id integer PRIMARY KEY autoincrement, itemType integer, intent text, title text, iconType integer, icon blob, iconPackage text, iconPath text)");
			
			// Same definition as in addThumbEffectSettings.
			db.execSQL("create table notificationapplist ( intent text, isselected numeric  ) ");
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		//开启引导画面
		PrefsManager prefsManager = PrefsManager.getInstance(context);
		// These steps run after the transaction has ended, even if it rolled back.
		prefsManager.setFirstRun2d(true);

		if (listener != null) {
			//如果发现了升级数据升级接口，则调用
			listener.onCreateStart(db);
		}
		// Runs between the two listener callbacks, so observers of the provider URI are told of
		// the change before onCreateEnd runs.
		notifyLauncherChanged();
		//lite版开启debug字体
		if (LiteConfig.enabled) {
			FontSettings.initDebugFonts(context);
		}

		if (listener != null) {
			//如果发现了升级数据升级接口，则调用
			listener.onCreateEnd(db);
		}
	}

	/**
	 * Skipping on an out-of-range version also skips onUpgradeEnd and leaves upgradeResult
	 * untouched.
	 */
	@Override
	public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
		// 版本号不在有效范围内时不升级
		if (oldVersion < 1 || oldVersion > newVersion || newVersion > DATABASE_VERSION) {
			return;
		}
        // The list index equals the starting version minus one: index 0 upgrades 1 to 2 and index
        // 39 upgrades 40 to 41. Order matters, because later steps rely on columns added by
        // earlier ones.
        List<DatabaseUpgradeStep> upgradeSteps = new ArrayList<DatabaseUpgradeStep>();
        upgradeSteps.add(new SchemaStep1(this)); // 1 --> 2
        upgradeSteps.add(new SchemaStep2(this)); // 2 --> 3
        upgradeSteps.add(new SchemaStep3(this)); // 3 --> 4
        upgradeSteps.add(new SchemaStep4(this)); // 4 --> 5
        upgradeSteps.add(new SchemaStep5(this)); // 5 -- > 6
        upgradeSteps.add(new SchemaStep6(this)); // 6 --> 7
        upgradeSteps.add(new SchemaStep7(this)); // 7 --> 8
        upgradeSteps.add(new SchemaStep8(this)); // 8 --> 9
        upgradeSteps.add(new SchemaStep9(this)); // 9 --> 10
        upgradeSteps.add(new SchemaStep10(this)); // 10 --> 11
        upgradeSteps.add(new SchemaStep11(this)); // 11 --> 12
        upgradeSteps.add(new SchemaStep12(this)); // 12 --> 13
        upgradeSteps.add(new SchemaStep13(this)); // 13 --> 14
        upgradeSteps.add(new SchemaStep14(this)); // 14 --> 15
        upgradeSteps.add(new SchemaStep15(this)); // 15 --> 16
        // SchemaStep17 fills the 16 to 17 slot; the list has no SchemaStep16.
        upgradeSteps.add(new SchemaStep17(this)); // 16 --> 17
        upgradeSteps.add(new AUpgradeStep(this)); // 17 --> 18
        upgradeSteps.add(new BUpgradeStep(this)); // 18 --> 19
        upgradeSteps.add(new CUpgradeStep(this)); // 19 --> 20
        upgradeSteps.add(new DUpgradeStep(this)); // 20 --> 21
        upgradeSteps.add(new EUpgradeStep(this)); // 21 --> 22
        upgradeSteps.add(new FUpgradeStep(this)); // 22 --> 23
        upgradeSteps.add(new GUpgradeStep(this)); // 23 --> 24
        upgradeSteps.add(new HUpgradeStep(this)); // 24 --> 25
        upgradeSteps.add(new IUpgradeStep(this)); // 25 --> 26
        upgradeSteps.add(new ItemUpgradeStep(this)); // 26 --> 27
        upgradeSteps.add(new KUpgradeStep(this)); // 27 --> 28
        upgradeSteps.add(new LUpgradeStep(this)); // 28 --> 29
        upgradeSteps.add(new MUpgradeStep(this)); // 29 --> 30
        upgradeSteps.add(new NUpgradeStep(this)); // 30 --> 31
        upgradeSteps.add(new OUpgradeStep(this)); // 31 --> 32
        upgradeSteps.add(new PUpgradeStep(this)); // 32 -->33
        upgradeSteps.add(new QUpgradeStep(this)); // 33 --> 34
        upgradeSteps.add(new RUpgradeStep(this)); // 34 -->35
        upgradeSteps.add(new HighQualityIconUpgradeStep(this)); // 35 --> 36
        upgradeSteps.add(new ScreenGridModelUpgradeStep(this)); // 36 --> 37
        upgradeSteps.add(new EffectMixUpgradeStep(this)); // 37 --> 38
        upgradeSteps.add(new MusicComponentUpgradeStep(this)); // 38 --> 39
        upgradeSteps.add(new PrefResetUpgradeStep(this)); // 39 --> 40
        upgradeSteps.add(new PrefVersionUpgradeStep(this)); // 40 --> 41

		// Runs steps oldVersion-1 through newVersion-2. For 38 to 41, i takes 37, 38 and 39:
		// MusicComponentUpgradeStep, PrefResetUpgradeStep and PrefVersionUpgradeStep.
		for (int i = oldVersion - 1, j = newVersion - 1; i < j; i++) {
            upgradeResult = upgradeSteps.get(i).upgrade(db);
			// Stopping at the first failure leaves upgradeResult false, and the constructor then
			// deletes and recreates the database.
			if (!upgradeResult) {
				break;
			}
		}
		upgradeSteps.clear();
		//数据库升级的最后一个步骤
		if (listener != null) {
			// Called even when a step has failed, before the constructor wipes the database.
			listener.onUpgradeEnd(db, oldVersion, newVersion);
		}

	}

	private void notifyLauncherChanged() {
		//通知launcher发送改变
		context.getContentResolver()
				.notifyChange(LauncherShellProvider.CONTENT_URI, null);
	}

	/**
	 * 为表加上一个字段
	 * @param db
	 * @param columnName
	 * @param type
	 */
	final void addColumn(SQLiteDatabase db, String tableName, String columnName, String type, String defaultValue) {
		// Checking first lets a step run on a table that already has the column, such as one built
		// by a newer onCreate, without ALTER TABLE throwing.
		boolean hasColumn = hasColumn(db, tableName, columnName);
		if (!hasColumn) {
			db.beginTransaction();
			try {
				// ALTER TABLE leaves existing rows with NULL in the new column. The default is
				// written by the following update, not by the column definition.
				db.execSQL("ALTER TABLE " + tableName + " ADD " + columnName + " " + type);
				if (defaultValue != null) {
					// Only type "text" puts quotes around the value. For example, "-1;" becomes
					// '-1;', while a numeric "2" goes in bare. Every row of the table is updated.
					db.execSQL("update " + tableName + " set " + columnName + " = " + (type.equals("text") ? ("'" + defaultValue + "'") : defaultValue));
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				// Errors roll back this column's change and are only printed; the caller is not
				// told, and the step methods still return true.
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Returns false both when the table lacks the column and when the table itself is missing.
	 */
	private boolean hasColumn(SQLiteDatabase db, String tableName, String columnName) {
		Cursor cursor = null;
		try {
			// SQLite rejects a query on an unknown column, so a missing column usually ends in the
			// catch block and returns false.
			cursor = db.query(tableName, new String[] {columnName}, null, null, null, null, null);
			//getColumnIndex gives us the index (0 to ...) of the column
			return cursor != null && cursor.getColumnIndex(columnName) >= 0;
		} catch (Exception e) {
			Log.i("DatabaseHelper", "isExistColumnInTable has exception");
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return false;
	}

	/**
	 * Upgrade step that creates the resolution table and seeds it from the current app-drawer
	 * grid.
	 */
	final boolean createResolutionTable(SQLiteDatabase db) {
		addColumn(db, "SettingScreen", "strength_effect", "numeric", "0");
		db.execSQL("create table resolution (height integer, width integer, app_max_row integer, app_max_col integer, app_min_row integer, app_min_col integer, app_current_row integer, app_current_col integer )");
		// Only the first SettingApp row is read; if the table is empty, no resolution rows are
		// inserted.
		Cursor appCursor = db.query("SettingApp", new String[] {"rownum", "colnum", "rownum_landscape", "colnum_landscape" }, null, null, null, null, null);
		if (appCursor != null) {
			if (appCursor.moveToFirst()) {
				int app_current_row = appCursor.getInt(0);
				int app_current_col = appCursor.getInt(1);
				int app_current_row_landscape = appCursor.getInt(2);
				int app_current_col_landspace = appCursor.getInt(3);

				DisplayMetrics dm = context.getResources().getDisplayMetrics();
				int width = dm.widthPixels;
				int height = dm.heightPixels;
				// Taking min and max makes the result independent of the current orientation. A
				// 1080x1920 screen gives 1920 and 1080 whichever way the device is held.
				int widthcache = Math.min(height, width);
				int heightcache = Math.max(height, width);

				// The portrait row passes the larger dimension first and the landscape row the
				// smaller, and each takes the matching current row and column counts.
				GridResolution portraitRes = new GridResolution(heightcache, widthcache);
				portraitRes.appCurrentRow = app_current_row;
				portraitRes.appCurrentCol = app_current_col;
				ContentValues portraitValues = portraitRes.toContentValues();

				GridResolution landscapeRes = new GridResolution(widthcache, heightcache);
				landscapeRes.appCurrentRow = app_current_row_landscape;
				landscapeRes.appCurrentCol = app_current_col_landspace;
				ContentValues landscapeValues = landscapeRes.toContentValues();

				db.insert("resolution", null, portraitValues);
				db.insert("resolution", null, landscapeValues);
			}
			appCursor.close();
		}
		// Icon preloading and debug fonts are repeated here because onCreate, which also sets up
		// debug fonts, does not run on upgrade.
		IconLoader.preloadIcons(context, db);
		//lite版开启debug字体
		if (LiteConfig.enabled) {
			FontSettings.initDebugFonts(context);
		}
		return true;
	}

	final boolean setDesktopWallpaperDefault(SQLiteDatabase db) {
		db.execSQL("update SettingIndividualTable set desktop_wallpaper = " + 1);
		return true;
	}

	final boolean addGestureSettings(SQLiteDatabase db) {
		addColumn(db, "dock", "gestureAction", "numeric", "-1");
		// 初始化一个ShowPreView手势数据
		Intent intent = new Intent("com.evrotia.intent.action.SHOW_PREVIEW");
		// toUri output is placed inside single quotes so the update below stores it as a SQL
		// string literal.
		String preview = "'" + intent.toUri(0) + "'";
		// No WHERE clause, so every dock row gets the same preview gesture intent.
		db.execSQL("update dock set gestureIntent = " + preview);
		//向SettingSreen添加图标跟随震动的级别
		addColumn(db, "SettingScreen", "icon_follow_shake_level", "numeric", "2");
		boolean isPad = DeviceUtils.isTablet(context);
		// Sets the app-name font size for every row of SettingIndividualTable: 14 on tablets, 12
		// otherwise.
		int fontSize = (isPad ? 14 : 12);
		db.execSQL("update SettingIndividualTable set appname_fontsize = " + fontSize);
		//重新初始化字体设置
		FontSettings.initDockFonts(context);
		return true;
	}

	final boolean addMaxRowColumnSettings(SQLiteDatabase db) {
		// Sets an application-wide static flag before the new columns are added; it stays set for
		// the rest of the process.
		LauncherApplication.maxGridUpgraded = true;
		addColumn(db, "SettingScreen", "rownum_max", "numeric", "0");
		addColumn(db, "SettingScreen", "colnum_max", "numeric", "0");

		addColumn(db, "SettingApp", "rownum_max", "numeric", "0");
		addColumn(db, "SettingApp", "colnum_max", "numeric", "0");
		addColumn(db, "SettingIndividualTable", "appcover", "numeric", "1");
		// Clears iscalculate in every SettingApp row, with the new max columns holding 0.
		db.execSQL("update SettingApp set iscalculate = 0");
		return true;
	}

	final boolean addDockScreenColumn(SQLiteDatabase db) {
		addColumn(db, "dock", "screenId", "numeric", "0");
		//插入一个浏览器dock图标
		insertBrowserDockItem(db);
		addColumn(db, "SettingScreen", "dock_line_count", "numeric", "2");
		addColumn(db, "SettingScreen", "dock_is_loop", "numeric", "0");
		return true;
	}

	private void insertBrowserDockItem(SQLiteDatabase db) {
		AbstractShortcutManager allHosts = LauncherApplication.getDefaultShortcutSource();
		// Falls back to the GestureShortcutManager singleton when the application supplies no
		// default shortcut source.
		AbstractShortcutManager glodenHandsetManager = (allHosts != null) ? allHosts : GestureShortcutManager.getInstance(context);

		// 初始化一个Browser数据
		ShortcutInfo browserItem = glodenHandsetManager.findShortcut("com.evrotia.intent.action.BRWSER");
		// The item is placed in dock folder 1 and given a new id before being written as a dock
		// row.
		browserItem.folderId = 1L;
		browserItem.id = browserItem.generateNewId();
		DockItemInfo dock = new DockItemInfo(browserItem, 0, null);
		ContentValues values = new ContentValues();
		// DockItemInfo writes its own fields into the values for the dock table, so the inserted
		// columns follow its layout.
		dock.writeObject(values, "dock");
		db.insert("dock", null, values);
	}

	final boolean addLandscapeSettings(SQLiteDatabase db) {
		addColumn(db, "SettingApp", "rownum_landscape", "numeric", "1");
		addColumn(db, "SettingApp", "colnum_landscape", "numeric", "1");
		addColumn(db, "workspace", "screenOrientation", "numeric", "0");
		addColumn(db, "SettingApp", "app_grid_model_landscape", "numeric", "0");

		return true;
	}

	final boolean addScreenLockedSetting(SQLiteDatabase db) {
		addColumn(db, "SettingAdvanced", "screenlocked", "numeric", "0");
		return true;
	}

	final boolean addAppDrawerDockSetting(SQLiteDatabase db) {
		addColumn(db, "SettingApp", "appdrawer_dock", "numeric", "0");
		return true;
	}

	final boolean refreshIconCache(SQLiteDatabase db) {
		addColumn(db, "dock", "icon", "blob", null);
		addColumn(db, "folder", "icon", "blob", null);
		return true;
	}

	final boolean addHideDockSetting(SQLiteDatabase db) {
		addColumn(db, "SettingScreen", "ishidedock", "numeric", "0");
		return true;
	}

	final boolean addIconMenuEffectSettings(SQLiteDatabase db) {
		addColumn(db, "SettingApp", "iscalculate", "numeric", "0");
		addColumn(db, "SettingScreen", "iconmenu_effectortype", "numeric", "100");
		// Text default "-1;" is stored quoted by addColumn; the same value is used for the other
		// random-item lists.
		addColumn(db, "SettingScreen", "iconmenu_effectorrandomitems", "text", "-1;");
		return true;
	}

	final boolean initThemeSettings(SQLiteDatabase db) {
		// Only re-initializes theme settings and leaves the schema alone.
		ThemeSettings.getInstance(context).initialize();
		return true;
	}

	final boolean addCustomIconColumns(SQLiteDatabase db) {
		addColumn(db, "SettingScreen", "show_screen_grid", "numeric", "0");
		addColumn(db, "SettingApp", "rownum_max_landscape", "numeric", "0");
		addColumn(db, "SettingApp", "colnum_max_landscape", "numeric", "0");
		addColumn(db, "workspace", "iconTypeCustom", "numeric", "0");
		addColumn(db, "workspace", "iconPackageCustom", "text", "-1");
		addColumn(db, "workspace", "iconPathCustom", "text", "-1");
		// Blob columns get a null default, so addColumn runs no update and existing rows keep
		// NULL.
		addColumn(db, "workspace", "iconBitmapCustom", "blob", null);
		addColumn(db, "dock", "iconTypeCustom", "numeric", "0");
		addColumn(db, "dock", "iconPackageCustom", "text", "-1");
		addColumn(db, "dock", "iconPathCustom", "text", "-1");
		addColumn(db, "dock", "iconBitmapCustom", "blob", null);
		addColumn(db, "folder", "iconTypeCustom", "numeric", "0");
		addColumn(db, "folder", "iconPackageCustom", "text", "-1");
		addColumn(db, "folder", "iconPathCustom", "text", "-1");
		addColumn(db, "folder", "iconBitmapCustom", "blob", null);
		// The nextwidget.xml file under StorageConstants.ROOT_DIR is deleted as part of this step.
		FileUtil.deleteFile(StorageConstants.ROOT_DIR + "nextwidget.xml");
		return true;
	}

	final boolean addIconModelSettings(SQLiteDatabase db) {
		// Each upgrade step adds its own settings columns and leaves earlier tables as they are.
		addColumn(db, "SettingApp", "scroll_type", "numeric", "1");
		String[] columns = {"appcover"};
		Cursor cursor = null;
		int appCover = 0;
		try {
			cursor = db.query("SettingIndividualTable", columns, null, null, null, null, null);
			// Only the first row is read. With no row, or on an error, appCover stays 0.
			if (cursor != null && cursor.moveToFirst()) {
				appCover = cursor.getInt(cursor.getColumnIndex("appcover"));
				// Closed and nulled here so the finally block does not close it a second time.
				cursor.close();
				cursor = null;
			} else {
				appCover = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// 图标模型沿用原来的appcover设置
		addColumn(db, "SettingIndividualTable", "icon_model_type", "numeric", String.valueOf(appCover));
		addColumn(db, "SettingIndividualTable", "icon_degree", "numeric", "0");
		addColumn(db, "SettingIndividualTable", "icon_size", "numeric", "-1");
		addColumn(db, "SettingIndividualTable", "icon_text", "numeric", "-1");
		addColumn(db, "SettingIndividualTable", "icon_cover", "text", null);
		addColumn(db, "SettingIndividualTable", "icon_base", "text", null);
		FontSettings.updateForIconModel(context);
		return true;
	}

	final boolean addIconEffectSettings(SQLiteDatabase db) {
		addColumn(db, "SettingScreen", "icon_effectortype", "numeric", "0");
		addColumn(db, "SettingScreen", "icon_effectorrandomitems", "text", "-1;");
		addColumn(db, "SettingIndividualTable", "smartindicator", "numeric", "0");
		addColumn(db, "SettingIndividualTable", "smartindicatorlocation", "numeric", "1");
		FontSettings.updateForIconEffect(context);
		return true;
	}

	final boolean addAppDrawerBackgroundSettings(SQLiteDatabase db) {
		addColumn(db, "SettingIndividualTable", "appdrawer_background", "numeric", "0");
		// An empty-string default is still written, as '' after quoting, because only null skips
		// the update.
		addColumn(db, "SettingIndividualTable", "appdrawer_background_path", "text", "");
		addColumn(db, "SettingIndividualTable", "appdrawer_background_resid", "numeric", "0");
		// These landscape columns are spelled "landspace", matching the SettingScreen definition
		// in onCreate.
		addColumn(db, "SettingScreen", "rownum_landspace", "numeric", String.valueOf(4));
		addColumn(db, "SettingScreen", "colnum_landspace", "numeric", String.valueOf(4));
		addColumn(db, "SettingScreen", "screen_grid_model_landspace", "numeric", String.valueOf(0));
		addColumn(db, "SettingScreen", "style_landspace", "numeric", String.valueOf(-1));
		FontSettings.updateForAppDrawerBackground(context);
		return true;
	}

	final boolean addIconFollowShake(SQLiteDatabase db) {
		addColumn(db, "SettingScreen", "icon_follow_shake", "numeric", "1");
		return true;
	}

	final boolean addThumbEffectSettings(SQLiteDatabase db) {
		addColumn(db, "SettingScreen", "thumb_effect_model", "numeric", "0");
		addColumn(db, "SettingScreen", "thumb_effect_model_state", "numeric", "0");
		addColumn(db, "SettingScreen", "gravity_sensor", "numeric", "0");
		// Same definition as in onCreate; existing databases receive the table here.
		db.execSQL("create table notificationapplist ( intent text, isselected numeric  ) ");
		return true;
	}

	final boolean addHideDockBackground(SQLiteDatabase db) {
		addColumn(db, "SettingScreen", "hide_dock_background", "numeric", "0");
		return true;
	}

	final boolean addAutoCloseSettings(SQLiteDatabase db) {
		addColumn(db, "SettingApp", "auto_close", "numeric", "0");
		addColumn(db, "SettingScreen", "folder_auto_close", "numeric", "0");
		// Same definition as in onCreate, so upgraded and fresh databases share the schema.
		db.execSQL("create table pay_for_update (last_version integer, paid_version integer, paid_time integer, payed_codes text, switcher_state integer)");
		return true;
	}

	final boolean addDiyGestureTable(SQLiteDatabase db) {
		Cursor cursor = null;
		// Same definition as in onCreate.
		db.execSQL("create table diygesture(mid numeric, name text, intent text, itemtype numeric)");
		String iconTextString = null;
		try {
			cursor = db.query("SettingIndividualTable", new String[] {"icon_text_string"}, null, null, null, null, null);
			// Reads icon_text_string from the first row of SettingIndividualTable; if there is no
			// row or the query throws, the value is null.
			if (cursor != null && cursor.moveToNext()) {
				iconTextString = cursor.getString(0);
			}
		} catch (Exception e) {
			iconTextString = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// 使用主题时颜色为-1，否则取自定义文字样式的颜色
		int appNameColor = !"theme".equals(iconTextString)
				? AppNameStyleManager.findStyleKeepColor(context, iconTextString).textColor
				: -1;
		// The color is bound as an argument, not concatenated, and applied to every row.
		db.execSQL("update SettingIndividualTable set appname_color=?", new Object[] {Integer.valueOf(appNameColor)});
		return true;
	}

	final boolean addDockEffectorType(SQLiteDatabase db) {
		addColumn(db, "SettingScreen", "dock_effector_type", "numeric", "0");
		// Turns the permanent-memory flag on for every SettingAdvanced row, whatever value it held
		// before.
		db.execSQL("UPDATE SettingAdvanced SET ispemanentmemory=" + BooleanUtils.booleanToInt(true));
		return true;
	}

	/**
	 * Used both by onCreate and by an upgrade step.
	 */
	final boolean createIconBitmapCacheTables(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE icon_bitmap_cache (key TEXT, version_code INTEGER, bitmap BLOB)");
		db.execSQL("CREATE TABLE icon_bitmap_cache_info (theme TEXT, mix_icon TEXT)");
		return true;
	}

	final boolean addColumn2(SQLiteDatabase db) {
		addColumn(db, "workspace", "iconBitmapCustom2", "blob", null);
		addColumn(db, "dock", "iconBitmapCustom2", "blob", null);
		addColumn(db, "folder", "iconBitmapCustom2", "blob", null);
		return true;
	}

	final boolean addDockBindMainScreen(SQLiteDatabase db) {
		Log.i("dock_bind_screen", "[DatabaseHelper](onUpgrade27To28)");
		addColumn(db, "SettingScreen", "dock_bind_main_screen", "numeric", "0");
		ContentValues values = new ContentValues();
		// Only the gesture row with id 1 is changed: its action is set to -1 and its shortcut item
		// to 2.
		values.put("gestureaction", -1);
		values.put("goshortcutitem", 2);
		db.update("SettingGesture", values, "gestureid = 1", null);
		return true;
	}

	final boolean addPerformanceSettings(SQLiteDatabase db) {
		addColumn(db, "SettingAdvanced", "high_performance", "numeric", "0");
		addColumn(db, "SettingAdvanced", "auto_clear_memory", "numeric", "1");
		return true;
	}

	final boolean addStatusBarTransparent(SQLiteDatabase db) {
		addColumn(db, "SettingScreen", "status_bar_transparent", "numeric", "0");
		return true;
	}

	final boolean addScreenRule2Settings(SQLiteDatabase db) {
		addColumn(db, "SettingScreen", "screen_orientation_rule", "numeric", "0");
		addColumn(db, "SettingScreen", "screen_grid_model_rule2", "numeric", "0");
		addColumn(db, "SettingScreen", "style_rule2", "numeric", "-1");
		addColumn(db, "SettingScreen", "rownum_rule2", "numeric", "4");
		addColumn(db, "SettingScreen", "colnum_rule2", "numeric", "4");
		return true;
	}

	final boolean addPreviewReflect(SQLiteDatabase db) {
		addColumn(db, "SettingScreen", "preview_reflect", "numeric", "1");
		ContentValues values = new ContentValues();
		// Resets the folder effect to 0 in every SettingScreen row while adding the preview
		// reflection flag.
		values.put("folder_effectortype", "0");
		db.update("SettingScreen", values, null, null);
		return true;
	}

	final boolean addFullPanelSettings(SQLiteDatabase db) {
		// The isFullPanel and widgetType columns added here are also in the create statements of
		// onCreate.
		addColumn(db, "screen", "isFullPanel", "numeric", "0");
		addColumn(db, "gowidget", "widgetType", "numeric", "0");
		addColumn(db, "SettingScreen", "nav_bar_transparent", "numeric", "0");
		return true;
	}

	/**
	 * appdrawer_bak, folder_bak and folder_sort_type_bak copy the columns of appdrawer, folder and
	 * folder_sort_type in onCreate, so a change to one table needs the same change to its copy.
	 * appclassification has no matching table.
	 */
	final boolean createBackupTables(SQLiteDatabase db) {
		db.execSQL("create table appclassification (packagename text, classification text)");
		db.execSQL("create table appdrawer_bak (id integer, itemType integer, idx integer, isExist integer, intent text, title text, installDateTime integer,launchercount integer)");
		db.execSQL("create table folder_bak (id integer, folderId integer, intent text, idx integer, itemType integer, title text, iconType integer, iconPackage text, iconPath text, fromAppDrawer integer, installDateTime integer, isExist integer, icon blob, iconTypeCustom integer, iconPackageCustom text, iconPathCustom text, iconBitmapCustom blob, iconBitmapCustom2 blob, existDateTime integer)");
		db.execSQL("create table folder_sort_type_bak(folder_id integer, sort_type integer )");
		return true;
	}

	final boolean createNextKeyTable(SQLiteDatabase db) {
		db.execSQL("create table nextkey (_id integer PRIMARY KEY autoincrement, itemType integer, intent text, title text, iconType integer, icon blob, iconPackage text, iconPath text)");
		ContentValues nextKeyValues = new ContentValues();
		// Seeds one placeholder row with -1 in every column set; onCreate does not insert this
		// row.
		nextKeyValues.put("itemType", -1);
		nextKeyValues.put("icon", -1);
		nextKeyValues.put("intent", -1);
		nextKeyValues.put("title", -1);
		db.insert("nextkey", "-1", nextKeyValues);
		return true;
	}

	public boolean addFolderEffectSettings(SQLiteDatabase db) {
		// Same definition as in onCreate; existing databases receive the table here.
		db.execSQL("create table search_history(intent text)");
		addColumn(db, "SettingScreen", "folder_effectortype", "numeric", "0");
		addColumn(db, "SettingScreen", "folder_effectorrandomitems", "text", "-1;");
		addColumn(db, "SettingIndividualTable", "icon_text_string", "text", null);
		FontSettings.updateForFolderEffect(context);
		return true;
	}

	public boolean addIconAutoAlignment(SQLiteDatabase db) {
		// The empty-string prefix turns the int from booleanToInt into the String default that
		// addColumn expects.
		addColumn(db, "SettingScreen", "icon_auto_alignment", "numeric", "" + BooleanUtils.booleanToInt(false));
		// Same definition as in onCreate.
		db.execSQL("create table folder_sort_type(folder_id integer, sort_type integer )");
		FontSettings.updateForIconAlignment(context);
		return true;
	}

	public boolean addFolderExistDateTime(SQLiteDatabase db) {
		addColumn(db, "folder", "existDateTime", "numeric", "0");
		return true;
	}

}
