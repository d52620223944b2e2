/*
 * Copies launcher data from the trial edition's settings content provider into this edition's
 * provider, as a background AsyncTask. onPreExecute shows a progress dialog that cannot be
 * cancelled and blocks launcher input. doInBackground hands each table named in ImportTables to
 * copyLiteData, which filters rows and turns each one into ContentValues through cursorToValues.
 * onPostExecute restores input, then either shows a no-data toast or finishes the advanced
 * settings screen or restarts the launcher. When DeviceInfo.layerTypeUnsupported is set, column
 * types come from the hard-coded schemas in initTableSchemas rather than from Cursor.getType.
 */
package com.elrilia.nextlauncher.dataimport;

import com.elrilia.util.ToastHelper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherActivity;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.gowidget.GoWidgetManager;
import com.elrilia.nextlauncher.preference.activity.DeskSettingAdvancedActivity;
import com.elrilia.util.DeviceInfo;

import java.net.URISyntaxException;
import java.util.HashMap;

/**
 * The Boolean result is copyLiteData's outcome, and onPostExecute picks between a toast and
 * finishing or restarting based on it.
 */
public class ImportDataTask extends AsyncTask<Void, Void, Boolean> {
	private Context context;
	private ProgressDialog progressDialog = null;
	/**
	 * Maps a table name to its CREATE TABLE text; it is filled only when
	 * DeviceInfo.layerTypeUnsupported is set, and only cursorToValues reads it.
	 */
	private HashMap<String, String> tableSchemas = null;

	public ImportDataTask(Context context) {
		this.context = context;
		// The dialog is created here but shown only in onPreExecute; making it non-cancelable
		// keeps the user from dismissing it while tables are being rewritten.
		progressDialog = new ProgressDialog(this.context);
		progressDialog.setCancelable(false);
	}

	/**
	 * Infers a Cursor field type by searching the schema text for "name type" and trying
	 * integer/numeric, then text, blob and real. No match returns 0, which equals
	 * Cursor.FIELD_TYPE_NULL, so cursorToValues drops that column.
	 */
	private int getColumnType(String columnName, String tableSchema) {
		int columnType = 0;
		// Integer and numeric use hasColumnDef so the name must start a token. For column "action"
		// in SettingGesture, "gestureaction integer" contains "action integer" but not " action
		// integer", so the check fails and the text test then gives FIELD_TYPE_STRING.
		if (hasColumnDef(tableSchema, columnName + " integer")
				|| hasColumnDef(tableSchema, columnName + " numeric")) {
			columnType = Cursor.FIELD_TYPE_INTEGER;
		} else if (tableSchema.contains(columnName + " text")) {
			columnType = Cursor.FIELD_TYPE_STRING;
		} else if (tableSchema.contains(columnName + " blob")) {
			columnType = Cursor.FIELD_TYPE_BLOB;
		} else if (tableSchema.contains(columnName + " real")) {
			columnType = Cursor.FIELD_TYPE_FLOAT;
		}
		return columnType;
	}

	/**
	 * The definition must follow a space, "(" or ",". This rules out matches where the column name
	 * is only the tail of a longer name.
	 */
	private boolean hasColumnDef(String tableSchema, String columnDef) {
		return tableSchema.contains(" " + columnDef) || tableSchema.contains("(" + columnDef)
				|| tableSchema.contains("," + columnDef);
	}

	private void initTableSchemas() {
		// Any previous map is dropped, so calling this more than once always leaves a freshly
		// built map.
		if (tableSchemas != null) {
			tableSchemas.clear();
			tableSchemas = null;
		}
		// Each key must match a table name passed to cursorToValues, and each column name must
		// appear in the text as "name type" in lower case for getColumnType to find it.
		tableSchemas = new HashMap<String, String>();
		tableSchemas.put("screen", "create table screen (screenId "
				+ "integer, idx integer, isFullPanel integer)");
		tableSchemas
				.put("workspace",
						"create table workspace (id integer, screenId "
								+ "integer, refId integer, itemType integer, cellX integer, cellY integer, spanX integer, spanY "
								+ "integer, widgetId integer, intent text, uri text, title text, icon blob, iconType integer, iconPackage text, "
								+ "iconPath text, left integer, top integer, drawIndex integer, "
								+ "angle real, width integer, height integer, screenOrientation integer, iconTypeCustom integer, "
								+ "iconPackageCustom text, iconPathCustom text, iconBitmapCustom2 blob "
								+ ", iconBitmapCustom blob )");
		tableSchemas.put("appdrawer",
				"create table appdrawer (id integer, itemType integer, " + "idx integer, isExist integer, "
						+ "intent text, title text, " + "installDateTime integer,launchercount integer)");

		tableSchemas.put("dock", "create table dock (id integer, idx integer, folderId integer, " + "refId integer, itemType integer, "
				+ "intent text, uri text, gestureIntent text, title text, iconType integer, iconPackage text, iconPath text, themePackage text, "
				+ "icon blob, screenId integer, iconTypeCustom integer, iconPackageCustom text, iconPathCustom text, iconBitmapCustom blob, "
				+ "iconBitmapCustom2 blob, gestureAction integer)");

		tableSchemas.put("folder",
				"create table folder (id integer, folderId integer, intent text, "
						+ "idx integer, itemType integer, title text, iconType integer, iconPackage text, iconPath text, "
						+ "fromAppDrawer integer, installDateTime integer, isExist integer, "
						+ "icon blob, "
						+ "iconTypeCustom integer, iconPackageCustom text, iconPathCustom text, "
						+ "iconBitmapCustom blob, iconBitmapCustom2 blob, existDateTime integer)");
		tableSchemas.put("applock", "create table applock(intent text)");
		tableSchemas.put("apphide", "create table apphide(intent text)");
		tableSchemas.put(
				"recentapp",
				"create table recentapp(intent text, launchCount integer, launchTime integer)");
		tableSchemas.put("gowidget", "create table gowidget(widgetId "
				+ "numeric, type numeric, layout text, " + "package text, entry text, config text, "
				+ "theme text, themeId numeric," + "is3d numeric, "
				+ "prototype numeric, widgetType numeric)");

		tableSchemas
				.put("SettingScreen",
						"create table SettingScreen(isloop integer, rownum integer, rownumbase integer, colnum integer, "
								+ "colnumbase integer, iconchange integer, rownum_landspace integer, colnum_landspace integer, "
								+ "rownum_rule2 integer, colnum_rule2 integer, rownum_max integer, colnum_max integer, style integer, "
								+ "style_rule2 integer, style_landspace integer, screen_grid_model_landspace integer, mainscreen integer, "
								+ "ishidedock integer,"
								+ " hide_dock_background integer, dock_bind_main_screen integer, effectortype numeric, effectorrandomitems text,"
								+ "screen_orientation integer, screen_orientation_rule integer, "
								+ "screen_grid_model integer, screen_grid_model_rule2 integer, status_bar_transparent integer, "
								+ "nav_bar_transparent integer, status_bar integer, show_app_name integer, "
								+ "show_icon_line integer, show_screen_grid integer, icon_auto_alignment integer, scroll_speed numeric, "
								+ "elastic_force numeric, iconmenu_effectortype numeric, iconmenu_effectorrandomitems text,"
								+ "icon_effectortype numeric, icon_effectorrandomitems text,"
								+ "folder_effectortype numeric, dock_effector_type numeric,"
								+ " folder_effectorrandomitems text,"
								+ "screenflipspeed integer, dock_line_count integer, dock_is_loop integer, "
								+ "icon_follow_shake integer, icon_follow_shake_level integer DEFAULT 2, "
								+ "strength_effect integer, folder_auto_close integer, preview_reflect integer,"
								+ " gravity_sensor integer, thumb_effect_model integer, thumb_effect_model_state integer );");
		tableSchemas
				.put("SettingAdvanced",
						"create table SettingAdvanced(ispemanentmemory integer, highqualitydrawing integer, "
								+ "screenlocked integer, auto_clear_memory integer, high_performance integer, preventforceclose integer, "
								+ "high_quality_icon integer)");
		tableSchemas
				.put("SettingApp",
						"create table SettingApp(scroll_type integer, rownum integer, colnum integer, "
								+ "rownum_landscape integer, colnum_landscape integer, rownum_max integer, "
								+ "colnum_max integer, rownum_max_landscape integer, colnum_max_landscape integer,"
								+ " isloop integer, vertical_effect integer, style integer,inouteffect integer, "
								+ "iconeffect integer, app_grid_model integer,app_grid_model_landscape integer,show_name integer,lock_list integer,"
								+ "appsorttype integer,auto_close integer,iscalculate integer, custominouteffectitems text, customiconeffect text, "
								+ "lock_pro integer, appdrawer_dock integer);");
		tableSchemas
				.put("SettingGesture",
						"create table SettingGesture(gestureid integer, gesturename "
								+ "text, gestureaction integer, action text, intent text, goshortcutitem integer)");
		tableSchemas
				.put("SettingIndividualTable",
						"create table SettingIndividualTable(desktop_wallpaper integer, "
								+ "wallpaper_cutmodel integer, background_picpath text, "
								+ "background_visiable integer, blurbackground integer, appdrawer_background integer, "
								+ "appdrawer_background_path text, "
								+ "appdrawer_background_resid integer, appname_fontsize integer, indicator_style integer, "
								+ "appcover integer, icon_model_type integer, icon_degree integer, icon_size integer, "
								+ "icon_text integer, icon_cover text, icon_base text, icon_text_string text, "
								+ "smartindicator integer, smartindicatorlocation integer, appname_color numeric, "
								+ "custom_titlecolor numeric);");
		tableSchemas.put("preview_color",
				"create table preview_color (screenIndex " + "integer, color integer)");

		tableSchemas.put("preview_effector",
				"create table preview_effector (owner " + "integer, kind integer)");
		tableSchemas.put("search_history", "create table search_history(intent text)");
		tableSchemas.put("folder_sort_type",
				"create table folder_sort_type(folder_id " + "integer, sort_type integer )");
		tableSchemas
				.put("resolution",
						"create table resolution (height integer, width integer, app_max_row integer, app_max_col "
								+ "integer, app_min_row integer, app_min_col integer, app_current_row integer, app_current_col "
								+ "integer )");
	}

	/**
	 * Tells whether an item with the given icon package and intent is left out of the import.
	 * 
	 * @param packageName icon package of the item
	 * @param intentUri intent of the item as a URI string
	 * @param context context
	 * @return true if the item is skipped
	 */
	private boolean shouldSkipIntent(String packageName, String intentUri, Context context) {
		// A URI that does not parse, or parses to null, returns false, so the row is kept rather
		// than dropped.
		Intent intent = null;
		try {
            if ((intent = Intent.parseUri(intentUri, 0)) == null) {
                return false;
            }
        } catch (URISyntaxException e) {
			return false;
		}
		boolean skip = false;
		String action = intent.getAction();
		// internal action of the lite version that this version does not know
		if (packageName != null && packageName.equals("com.elrilia.nextlauncher.trial")
				&& action.startsWith("com.evrotia.intent.action.")
				&& intent != null && LauncherApplication.getDefaultShortcutSource().findShortcut(action) == null) {
			// The theme-preview action is kept even though it is internal to the lite version;
			// cursorToValues later rewrites it to the plain theme action.
			if (!action.equals("com.evrotia.intent.action.THEMEPREVIEW")) {
				skip = true;
			}
		} else if (action.equals("com.dianxinos.optimizer.duplay.action.DUPLAY")) {
			skip = true;
		} else if (action.equals("com.qihoo.cleandroid.action.CLEANDROID")) {
			skip = true;
		} else if (action.equals("com.SMASHHIT")) {
			skip = true;
		}
		return skip;
	}

	/**
	 * Builds one ContentValues from the cursor's current row, reading each column by its type.
	 * Returns null when the cursor is null or has no columns, and copyLiteData then inserts
	 * nothing.
	 */
	public ContentValues cursorToValues(Cursor cursor, String tableName) {
		ContentValues values = null;
		if (cursor != null && cursor.getColumnCount() > 0) {
			String[] colNames = cursor.getColumnNames();
			values = new ContentValues();
			for (String columnName : colNames) {
				int columnIndex = cursor.getColumnIndex(columnName);
				int columnType = Cursor.FIELD_TYPE_NULL;
				// On flagged devices the type comes from the table's stored schema text instead of
				// the cursor.
				if (DeviceInfo.layerTypeUnsupported) {
					columnType = getColumnType(columnName, tableSchemas.get(tableName));
				} else {
					columnType = cursor.getType(columnIndex);
				}
				switch (columnType) {
				case Cursor.FIELD_TYPE_STRING:
					String value = cursor.getString(columnIndex);
					// Only the first matching rewrite applies. A string naming the trial package
					// has it replaced by the full package name, except in appdrawer, where it is
					// left as is. A string without the trial package, or an appdrawer string, may
					// instead get its theme-preview action changed to the theme action.
					if (value != null && value.contains("com.elrilia.nextlauncher.trial") && !tableName.equals("appdrawer")) {
                        value = value.replace("com.elrilia.nextlauncher.trial", "com.elrilia.nextlauncher");
                    } else if (value != null && value.contains("com.evrotia.intent.action.THEMEPREVIEW")){
                        value = value.replace("com.evrotia.intent.action.THEMEPREVIEW", "com.evrotia.intent.action.THEME");
                    } else if (value != null && value.equals("fake_app_theme_preview")) {
                        value = "dock_add_localtheme";
                    }
					values.put(columnName, value);
					break;
				case Cursor.FIELD_TYPE_INTEGER:
					values.put(columnName, cursor.getLong(columnIndex));
					break;
				case Cursor.FIELD_TYPE_FLOAT:
					values.put(columnName, cursor.getFloat(columnIndex));
					break;
				case Cursor.FIELD_TYPE_BLOB:
					values.put(columnName, cursor.getBlob(columnIndex));
					break;
				// Null-typed columns, and columns getColumnType could not match, are left out of
				// the values, so the provider applies its own default for them.
				default:
					break;
				}
			}
		}
		return values;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// column types are then taken from the table schemas instead of the cursor
		if (DeviceInfo.layerTypeUnsupported) {
			// The map must be built before copyLiteData runs, because cursorToValues looks up each
			// table's schema in it.
			initTableSchemas();
		}
		return copyLiteData(context);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Input is re-enabled before the result is checked, so the launcher never stays locked
		// after the task ends.
		Activity activity = LauncherApplication.getLauncherHost().getActivity();
		if (activity instanceof LauncherActivity) {
			((LauncherActivity) activity).setInputEnabled(true);
		}

		// Dismiss can throw if the window that owns the dialog is already gone; the error is
		// logged and the result is still handled.
		if (progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// false means no row was inserted or the copy failed.
		if (false == result) {
			ToastHelper.show(R.string.advanced_setting_importdata_tip_no_data);
		} else {
			// When started from the advanced settings screen, that screen returns result code 101
			// with its own intent and closes; otherwise the whole launcher restarts so it reloads
			// the imported data.
			if (context instanceof DeskSettingAdvancedActivity) {
				Intent intent = ((DeskSettingAdvancedActivity) context).getIntent();
				((DeskSettingAdvancedActivity) context).setResult(101, intent);
				((DeskSettingAdvancedActivity) context).finish();
			} else {
				LauncherApplication.restartLauncher(false);
            }
		}
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground; input stays disabled until onPostExecute
		// turns it back on.
		progressDialog.setMessage(context.getResources().getString(R.string.import_data_from_lite));
		progressDialog.show();
		Activity activity = LauncherApplication.getLauncherHost().getActivity();
		if (activity instanceof LauncherActivity) {
			((LauncherActivity) activity).setInputEnabled(false);
		}
	}

	/**
	 * Copies the tables of the lite version's settings provider into this version's provider.
	 * 
	 * @param context context
	 * @return true if at least one row was imported and the copy did not fail
	 */
	public boolean copyLiteData(Context context) {
		// Goes through every table in ImportTables.tableNames. For each one it queries the trial
		// provider's URI and, if that returns rows, clears the matching table in this edition's
		// provider and then inserts the filtered rows one by one.
		boolean result = false;
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			Uri fromUri = null;
			Uri toUri = null;
			ContentValues values = null;
			for (String table : ImportTables.tableNames) {
				fromUri = Uri.parse("content://com.elrilia.nextlauncher.trial.settings/" + table);
				toUri = Uri.parse("content://com.elrilia.nextlauncher.settings/" + table);
				cursor = contentResolver.query(fromUri, null, null, null, null);
				// A missing or empty source table leaves the destination table as it was; it is
				// cleared only when there are rows to replace it.
				if (cursor != null && cursor.getCount() > 0) {
					contentResolver.delete(toUri, null, null);
					// Moving to the first row and then back one step puts the cursor before the
					// first row, so the moveToNext loop visits every row, starting with the first.
					cursor.moveToFirst();
					cursor.moveToPrevious();
					while (cursor.moveToNext()) {
						// a failing check does not keep the row from being imported
						try{
							if (table.equals("workspace")) {
								int itemType = cursor.getInt(cursor.getColumnIndex("itemType"));
								// A workspace item of type 4 holds a widget id; it is imported
								// only when GoWidgetManager.isReservedId accepts that id.
								if (itemType == 4) {
									int widgetId = cursor.getInt(cursor.getColumnIndex("widgetId"));
									if (!GoWidgetManager.isReservedId(widgetId)) {
										continue;
									}
	
								} else if (itemType == 1) {
									if (shouldSkipIntent(cursor.getString(cursor.getColumnIndex("iconPackage")),
											cursor.getString(cursor.getColumnIndex("intent")), context)) {
										continue;
									}
								}
							} else if (table.equals("folder")) {
								// Every folder row is checked, whatever its item type.
								if (shouldSkipIntent(cursor.getString(cursor.getColumnIndex("iconPackage")),
										cursor.getString(cursor.getColumnIndex("intent")), context)) {
									continue;
								}
							} else if (table.equals("dock")) {
								int itemType = cursor.getInt(cursor.getColumnIndex("itemType"));
								// Only dock items of type 1 go through the intent check; other
								// dock items are always copied.
								if ((itemType  == 1) && shouldSkipIntent(cursor.getString(cursor.getColumnIndex("iconPackage")),
										cursor.getString(cursor.getColumnIndex("intent")), context)) {
									continue;
								}
							}
						
						} catch (Exception e) {
						}
						
						values = cursorToValues(cursor, table);
						if (values != null) {
							contentResolver.insert(toUri, values);
							// result becomes true after the first insert; an exception during the
							// copy sets it back to false.
							result = true;
						}
						// The values are rebuilt from scratch for each row, so a null from
						// cursorToValues never re-inserts the previous row.
						values = null;
					}
				}
				// The cursor is closed after each table so that only one cursor is open at a time;
				// setting it to null stops the finally block from closing it a second time.
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Tables that were already cleared or filled before the exception keep those changes;
			// only the reported result becomes false.
			result = false;
		} finally {
			// Closes the cursor of a table that was still being read when an exception left the
			// loop.
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
}
