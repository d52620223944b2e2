/*
 * Imports launcher items from the content URI given at construction into this launcher's
 * workspace, on a background thread. doInBackground reads the rows with readLegacyItems, then
 * importItems clears the workspace screens, rebuilds them and inserts shortcuts and folders
 * through the ContentResolver. onPreExecute shows a non-cancelable progress dialog and disables
 * input on the launcher activity. onPostExecute re-enables input, then either shows a "no data"
 * toast or saves orientation state and finishes the settings activity or restarts the launcher.
 * The context, uri and dialog are shared across these steps.
 */
package com.elrilia.nextlauncher.dataimport;

import com.elrilia.data.provider.DataUris;

import com.elrilia.util.IntentUtil;

import com.elrilia.util.ToastHelper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.SparseIntArray;

import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherActivity;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.pref.PrefsManager;
import com.elrilia.nextlauncher.pref.font.ScreenSettingInfo;
import com.elrilia.nextlauncher.preference.activity.DeskSettingAdvancedActivity;
import com.elrilia.nextlauncher.workspace.ScreenModel;
import com.elrilia.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataMigrationTask extends AsyncTask<Void, Void, Boolean> {
	
	private Context context;
	private ProgressDialog progressDialog = null;
	private Uri uri;
	
	/**
	 * The dialog is built here so onPreExecute only has to set its message and show it;
	 * setCancelable(false) keeps back presses from closing it mid-import.
	 */
	public DataMigrationTask(Context context, Uri uri) {
		this.context = context;
		this.uri = uri;
		progressDialog = new ProgressDialog(this.context);
		progressDialog.setCancelable(false);
	}

	/**
	 * Returns null on three cases: the query returns null, any exception or OutOfMemoryError is
	 * thrown, or no row passes the filters, because the list is only created on the first accepted
	 * row. The caller treats every null as failure. The cursor is closed in finally on every path
	 * after a successful query.
	 */
	private ArrayList<LegacyItem> readLegacyItems() {
		Cursor c = context.getContentResolver().query(uri, null, null, null, null);
		if(c == null) {
			return null;
		}
		ArrayList<LegacyItem> items = null;
		try {
			boolean haveCols = false;
			int idIndex = 0;
			int intentIndex = 0;
			int titleIndex = 0;
			int iconIndex = 0;
			int iconPackageIndex = 0;
			int iconResourceIndex = 0;
			int containerIndex = 0;
			int itemTypeIndex = 0;
			int screenIndex = 0;
			int cellXIndex = 0;
			int cellYIndex = 0;
			// moveToFirst followed by moveToPrevious leaves the cursor before the first row, so
			// the while loop reads from row 0; an empty cursor never enters the loop.
			c.moveToFirst();
			c.moveToPrevious();
			ScreenSettingInfo screenSettingInfo = PrefsManager.getInstance(context).getModeConfig();
			int rowsCount = screenSettingInfo.getRowCount(false);
			int columnsCount = screenSettingInfo.getColumnCount(false);
			while (c.moveToNext()) {
				// Column indexes are looked up once, on the first row, and reused for the rest.
				if(!haveCols) {
					haveCols = true;
					idIndex = c.getColumnIndex("_id");
					intentIndex = c.getColumnIndex("intent");
					titleIndex = c.getColumnIndex("title");
					iconIndex = c.getColumnIndex("icon");
					iconPackageIndex = c.getColumnIndex("iconPackage");
					iconResourceIndex = c.getColumnIndex("iconResource");
					containerIndex = c.getColumnIndex("container");
					itemTypeIndex = c.getColumnIndex("itemType");
					screenIndex = c.getColumnIndex("screen");
					cellXIndex = c.getColumnIndex("cellX");
					cellYIndex = c.getColumnIndex("cellY");
				}
				LegacyItem item = new LegacyItem();
				item.itemType = c.getInt(itemTypeIndex);
				if(item.itemType != 0 && 
						1 != item.itemType && 
						2 != item.itemType &&
						3 != item.itemType) {
					// only item types 0 to 3 are imported
					continue;
				}
				item.cellX = c.getInt(cellXIndex);
				item.cellY = c.getInt(cellYIndex);
				item.container = c.getInt(containerIndex);
				// skip desktop items whose cell coordinates are out of bounds
				if(item.container < 0 && 
						(item.cellX < 0 || item.cellY < 0 || item.cellX > columnsCount - 1 || item.cellY > rowsCount - 1)) {
					continue;
				}
				item.intent = c.getString(intentIndex);
				
				item.id = c.getInt(idIndex);
				item.title = c.getString(titleIndex);
				// Only type 1 rows carry icon data. The package and resource strings are read only
				// when the blob is null, and they later become a resource-based icon.
				if(item.itemType == 1) {
					item.icon = c.getBlob(iconIndex);
					if(item.icon == null) {
						item.iconPackage = c.getString(iconPackageIndex);
						item.iconResource = c.getString(iconResourceIndex);
					}
				}
				item.screen = c.getInt(screenIndex);
				if(items == null) {
					items = new ArrayList<LegacyItem>();
				}
				items.add(item);
			}
		} catch(Exception e) {
			return null;
		} catch(OutOfMemoryError e) {
			return null;
		} finally {
			c.close();
		}
		return items;
	}
	
	/**
	 * Returns false when no desktop item sits on a screen from 0 to 29. Otherwise it removes every
	 * existing screen and returns true after writing.
	 */
	private boolean importItems(ArrayList<LegacyItem> items) {
		final int maxScreensCount = 30;
		final int maxExistingScreensCount = 9;
		
		boolean[] screens = new boolean[maxScreensCount];
		for(LegacyItem item : items) {
			if(item != null && item.screen >= 0 && item.screen < maxScreensCount) {
				if(item.container < 0) {
					// only desktop items (negative container) mark a screen as used
					screens[item.screen] = true;
				}
			}
		}
		// scrutinize the number of used screens on the data source
		// if it is greater than maxExistingScreensCount
		// we have to discard extra data
		int usedScreensCount = 0;
		SparseIntArray screenIndexes = new SparseIntArray();
		
		// Maps legacy screen numbers to compact new indexes and stops after 9 used screens. If
		// used screens are 2, 5 and 7, they map to 0, 1 and 2. With 12 used screens, the last 3
		// get no mapping, so their desktop items are skipped below.
		for(int i = 0; i < maxScreensCount; i++) {
			if(screens[i]) {
				screenIndexes.put(i, usedScreensCount);
				usedScreensCount++;
				if(usedScreensCount >= maxExistingScreensCount) {
					break;
				}
			}
		}
		// no used screens found, so nothing to import
		if(usedScreensCount <= 0) {
			return false;
		}
		ScreenSettingInfo screenSettingInfo = PrefsManager.getInstance(context).getModeConfig();
		int rowsCount = screenSettingInfo.getRowCount(false);
		int columnsCount = screenSettingInfo.getColumnCount(false);
		// Marks occupied cells per new screen, so a second desktop item that lands on a taken cell
		// is not written.
		boolean screenFlags[][][] = new boolean[usedScreensCount][columnsCount][rowsCount];
		ScreenModel screenModel = (ScreenModel)LauncherApplication.getDataManager().getWorkspaceStore();
		
		// All current screens are removed before usedScreensCount new ones are added. Each also
		// gets a SCREEN row whose screenIndex and color equal its position.
		while (screenModel.getScreenCount() > 0) {
			screenModel.removeScreen(0, false);
		}
		long currentTime = System.currentTimeMillis();
		ContentResolver resolver = context.getContentResolver();
		
		ContentValues values;
		for(int i = 0; i < usedScreensCount; i++) {
			screenModel.addScreen(-1, false);
			values = new ContentValues();
			values.put("screenIndex", i);
			values.put("color", i);
			resolver.insert(DataUris.SCREEN, values);
		}
		// Picks the middle screen as the main one: 1 screen gives 0, 4 gives 1, 5 gives 2.
		int defaultScreenIndex = (usedScreensCount - 1) / 2;
		
		screenSettingInfo = PrefsManager.getInstance(context).getModeConfig();
		screenSettingInfo.setMainScreenIndex(defaultScreenIndex, true);
	
		// Activities that answer either of the two actions are collected, and shortcuts that
		// launch them are not imported.
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent("com.elrilia.nextlauncher.glwidget.download");
		List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
		List<ComponentName> excludes = new ArrayList<ComponentName>();
		Intent intentTheme = new Intent("com.elrilia.nextlauncher.theme");
		List<ResolveInfo> listTheme = pm.queryIntentActivities(intentTheme, 0);
		for (ResolveInfo resolveInfo : list) {
			ComponentName cn = new ComponentName(
					resolveInfo.activityInfo.applicationInfo.packageName,
					resolveInfo.activityInfo.name);
			excludes.add(cn);
		}
		for (ResolveInfo resolveInfo : listTheme) {
			ComponentName cn = new ComponentName(
					resolveInfo.activityInfo.applicationInfo.packageName,
					resolveInfo.activityInfo.name);
			excludes.add(cn);
		}
		final HashMap<String, UserFolderInfo> autoupdateFolders = new HashMap<String, UserFolderInfo>();
		final ArrayList<String> folderIds = new ArrayList<String>();
		for(LegacyItem item : items) {
			if(item == null) {
				continue;
			}
			
			// Folder children, with container 0 or above, pass no matter what screen they have.
			// Desktop items need a mapped screen.
			if(item.container >= 0 || 
					(screenIndexes.get(item.screen, -1) >= 0 && screenIndexes.get(item.screen, -1) <= usedScreensCount - 1)) {
				ItemInfo favorite = null;
				switch (item.itemType) {
					case 0:
					case 1:
						ShortcutInfo info = (ShortcutInfo) (favorite = new ShortcutInfo());
						info.intent = IntentUtil.parseIntent(item.intent);
						if(info.intent != null) {
							ComponentName cn = info.intent.getComponent();
							if(cn != null && isExcludedComponent(excludes, cn)) {
								// This continue sits inside the switch, so it skips to the next
								// item. Nothing is written for excluded components or for intents
								// that fail to parse.
								continue;
							}
						} else {
							continue;
						}
						// Ids are shifted by the same currentTime that is added to container
						// values below. A folder with id 12 and a child with container 12
						// therefore both map to 12 + currentTime, which keeps the link.
						info.id = item.id + currentTime;
						info.cellX = item.cellX;
						info.cellY = item.cellY;
						info.index = screenIndexes.get(item.screen);
						info.screenId = screenModel.getScreenId(info.index);
						if(1 == item.itemType) {
							if(item.icon != null) {
								// icon type 4: bitmap data
								info.iconType = 4;
								info.iconData = item.icon;
							} else {
								// icon type 2: package resource
								info.iconType = 2;
								info.iconPackage = item.iconPackage;
								info.iconResource = item.toIconResource();
							}
							info.hasTitle = true;
							info.title = item.title;
						} else if(item.itemType == 0) {
							// A type 0 shortcut keeps its title only when its intent is missing or
							// resolves to no activity. Otherwise hasTitle stays at the
							// ShortcutInfo default.
							if(item.intent == null || 
									context.getPackageManager().resolveActivity(IntentUtil.parseIntent(item.intent), 0) == null) {
								info.hasTitle = true;
								info.title = item.title;
							}
							
						}
						
						break;
					case 2:
					case 3:
						UserFolderInfo folderInfo = new UserFolderInfo();
						folderInfo.id = item.id + currentTime;
						folderInfo.cellX = item.cellX;
						folderInfo.cellY = item.cellY;
						folderInfo.index = screenIndexes.get(item.screen);
						folderInfo.screenId = screenModel.getScreenId(folderInfo.index);
						folderInfo.title = item.title;
						folderInfo.hasTitle = true;
						// Type 2 folders are written in this loop. Type 3 folders are held back
						// and written after the loop, and only if some child refers to them.
						if(2 == item.itemType) {
							favorite = folderInfo;
						} else {
							autoupdateFolders.put(String.valueOf(folderInfo.id), folderInfo);
						}
						break;	
					default:
						break;
				}
				if(favorite != null) {
					values = new ContentValues();
					if(item.container < 0) {
						// The first desktop item written to a cell wins, and later items on that
						// cell are dropped silently.
						if(!screenFlags[favorite.index][favorite.cellX][favorite.cellY]) {
							favorite.writeObject(values, "workspace");
							resolver.insert(DataUris.WORKSPACE, values);
							screenFlags[favorite.index][favorite.cellX][favorite.cellY] = true;
						}
					} else {
						// Children go to the FOLDER table under the shifted parent id. folderIds
						// records each parent once, in the order of its first child.
						favorite.folderId = item.container + currentTime;
						if(!folderIds.contains(String.valueOf(favorite.folderId))) {
							folderIds.add(String.valueOf(favorite.folderId));
						}
						values.put("folderId", item.container + currentTime);
						favorite.writeObject(values, "folder");
						resolver.insert(DataUris.FOLDER, values);
					}
				}
			}
		}
		
		// Held folders are placed on the workspace in first-child order and under the same
		// cell-occupancy rule. Type 3 folders with no children are never written.
		for(String folderId : folderIds) {
			UserFolderInfo folderInfo = autoupdateFolders.get(folderId);
			if(folderInfo != null) {
				if(!screenFlags[folderInfo.index][folderInfo.cellX][folderInfo.cellY]) {
					values = new ContentValues();
					folderInfo.writeObject(values, "workspace");
					resolver.insert(DataUris.WORKSPACE, values);
					screenFlags[folderInfo.index][folderInfo.cellX][folderInfo.cellY] = true;
				}
				autoupdateFolders.remove(folderId);
			}
		}
		screenIndexes.clear();
		autoupdateFolders.clear();
		folderIds.clear();
		excludes.clear();
		return true;
	}
	
	/**
	 * Excludes two of the launcher's own package families by name, then any component from the
	 * collected action list.
	 */
	private boolean isExcludedComponent(List<ComponentName> excludes, ComponentName componentName) {
		String pkgName = componentName.getPackageName();
		if(pkgName != null && pkgName.equals("com.elrilia.nextlauncher.notification")) {
			return true;
		}
		if(pkgName != null && pkgName.startsWith("com.elrilia.nextlauncher.langpack")) {
			return true;
		}
		for(int i = excludes.size() - 1; i >= 0; i--) {
			ComponentName cn = excludes.get(i);
			if(cn.equals(componentName)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		// A null read or an empty list both count as failure, and then nothing on the workspace is
		// touched.
		ArrayList<LegacyItem> items = readLegacyItems();
		if(items == null) {
			return false;
		}
		if(items.size() > 0) {
			return importItems(items);
		}
		return false;
	}
	
	@Override
	protected void onPreExecute() {
		progressDialog.setMessage(context.getResources().getString(R.string.migrating));
		progressDialog.show();
		
		final Activity workSpace = LauncherApplication.getLauncherHost()
				.getActivity();
		if (workSpace instanceof LauncherActivity) {
			LauncherActivity desk = (LauncherActivity) workSpace;
			desk.setInputEnabled(false);
		}
	}

	@Override
	protected void onPostExecute(Boolean success) {
		onMigrationFinished(success);
	}
	
	/**
	 * Protected so a subclass can override what follows the import. Runs on the UI thread from
	 * onPostExecute.
	 */
	protected void onMigrationFinished(Boolean success) {
		final Activity workSpace = LauncherApplication.getLauncherHost()
				.getActivity();
		if (workSpace instanceof LauncherActivity) {
			LauncherActivity desk = (LauncherActivity) workSpace;
			desk.setInputEnabled(true);
		}
	
		// Any exception from dismiss is printed instead of thrown, so input restore and the
		// follow-up below still happen.
		if(progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		if(!success.booleanValue()) {
			ToastHelper.show(R.string.advanced_setting_importdata_tip_no_data);
		} else {
			PreferenceUtil pref = PreferenceUtil.getInstance();
			// On success, when a fixed orientation is set, a restart flag and that orientation are
			// saved under "migrate_restart_name", and the mode config is reset to undefined.
			// Otherwise the preferences are committed with nothing added.
			pref.init(context, 0, "migrate_restart_name");
			int screenOrientation = PrefsManager.getInstance(context).getModeConfig().getScreenOrientation();
	        if(screenOrientation != Configuration.ORIENTATION_UNDEFINED) {
	        	
				pref.putBoolean("is_migrate_restart", true);
		        pref.putInt("screen_orientation", screenOrientation);
		        PrefsManager.getInstance(context).getModeConfig().setScreenOrientation(Configuration.ORIENTATION_UNDEFINED);
		        pref.commit();
	        } else {
	        	pref.commit();
	        }
	        // When started from the advanced settings activity, that activity returns result 101
	        // with its own intent and finishes. Any other context restarts the launcher directly.
	        if(context instanceof DeskSettingAdvancedActivity) {
	        	Intent intent = ((DeskSettingAdvancedActivity)context).getIntent();
	    		((DeskSettingAdvancedActivity)context).setResult(101, intent);
	            ((DeskSettingAdvancedActivity)context).finish();
	        } else {
	        	LauncherApplication.restartLauncher(false);
	    }
		}
	}
}
