/*
 * Persists launcher icon bitmaps, keyed by component string, in the ICON_BITMAP_CACHE table and
 * loads them back into the app icon cache. cache() and scheduleDelete() only queue work in pending
 * and pendingDeletes; a CacheWriteThread and a CacheDeleteThread are started on demand to apply
 * it. Both threads take this object's lock and check enabled before touching the table.
 * checkThemeChange either wipes the cache when a recorded theme package is gone or loads the
 * stored bitmaps through IconLoadCallback.
 */
package com.elrilia.framework;

import com.elrilia.data.provider.DataUris;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.elrilia.util.AppUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class IconDbCache extends CacheBase implements IconCache {
	public static final String[] FULL_COLUMNS = new String[] {
			"key", "bitmap", "version_code" };

	public static final String[] VERSION_COLUMNS = new String[] { "version_code" };

	/**
	 * Maps each key to its latest IconDbEntry, so a repeat cache() call replaces the earlier
	 * entry. Guarded by its own lock.
	 */
	Map pending = new HashMap();

	CacheWriteThread writeThread = null;

	/**
	 * Keys waiting for their rows to be deleted, oldest first. While a key is here, cache()
	 * ignores it and loadCachedBitmaps skips its row.
	 */
	List pendingDeletes = new LinkedList();

	CacheDeleteThread deleteThread = null;

	/**
	 * The worker threads read this under this object's lock before each table write; clearCache
	 * turns it off while it empties the queues and the table.
	 */
	Boolean enabled = true;

	public IconDbCache(LauncherDataManager dataManager) {
		super(dataManager);
	}
	
	static List queryLauncherActivities(Context context, String pkg) {
		PackageManager pm = context.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mainIntent.setPackage(pkg);
		return pm.queryIntentActivities(mainIntent, 0);		
	}
	
    /**
     * Returns the installed versionCode of the key's package. It returns -1 when the application
     * context is unavailable or the lookup throws, for example when the package is not installed.
     */
    final int getVersionCode(String key) {
    	if (LauncherApplication.getInstance() != null && LauncherApplication.getInstance().getApplicationContext() != null) {
			Context appContext = LauncherApplication.getInstance().getApplicationContext();
			try {
				String pkg = getPackageName(key);
				PackageInfo info = appContext.getPackageManager().getPackageInfo(pkg, 0);
				if (info != null) {
					return info.versionCode;
				}
			}catch (Exception ex) {}
		}
		return -1;
    }

	@Override
	public void checkThemeChange() {
		Cursor cursor = null;
		try {
			cursor = dataManager.queryItems(DataUris.ICON_BITMAP_CACHE_INFO, null, null, null, null);
			// Only the first row is read; saveThemeIcons keeps the table at a single row.
			if (cursor != null && cursor.moveToNext()) {
				int pkgIndex = cursor.getColumnIndex("theme");
				int mixIconIndex = cursor.getColumnIndex("mix_icon");
				String pkg = cursor.getString(pkgIndex);
				String mixIcon = cursor.getString(mixIconIndex);
				boolean themeComplete = true;
				// A null or empty package name requires nothing, so only a named package that is
				// not installed marks the theme incomplete.
				if ((pkg != null && !"".equals(pkg) && 
						AppUtils.isPackageInstalled(LauncherApplication.getInstance(), pkg) != true)){
					themeComplete = false;
				}
				if ((mixIcon != null && !"".equals(mixIcon) && 
						AppUtils.isPackageInstalled(LauncherApplication.getInstance(), mixIcon) != true)){
					themeComplete = false;
				}
				
				// a missing theme package invalidates the whole icon cache
				if (!themeComplete) {
					dataManager.deleteRecordsWhere(DataUris.ICON_BITMAP_CACHE_INFO, null, null);
					clearCache();
					return;
				}
				
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		
		// This is reached when the theme packages are present, the info table is empty, or the
		// query failed; the stored bitmaps are then loaded into the app icon cache.
		IconLoadCallback callback = new IconLoadCallback(this);
		LauncherApplication.getAppIconCache().visitCache(callback);
	}
	
	@Override
	public void onThemeChanged() {
	}
	
	public void removePackageIcons(Context context, String pkg) {	
		List activityList = queryLauncherActivities(context, pkg);
		if (activityList != null && activityList.size() > 0) {
			// Keys take the ComponentName.toString() form that getPackageName parses.
			for (Object temp: activityList) {
				ResolveInfo info = (ResolveInfo) temp;
				scheduleDelete(new ComponentName(
						       info.activityInfo.applicationInfo.packageName, 
						       info.activityInfo.name).toString());
			}
		}
	}

	@Override
	public void cache(IconDbEntry entry) {
		// This locks pending before pendingDeletes, the same order scheduleDelete uses, so these
		// two methods cannot deadlock each other.
		synchronized (pending) {
			synchronized (pendingDeletes) {
				if (pendingDeletes.contains(entry.key)) return;
			}
			pending.put(entry.key, entry);
			// At most one writer runs, since writeThread is tested and set here and cleared by the
			// writer, all under the pending lock.
			if (writeThread == null) {
				writeThread = new CacheWriteThread(this);
				writeThread.start();
			}
		}
	}

	public void scheduleDelete(String key) {
		synchronized (pending) {
			// Removing the queued write first keeps the writer from reinserting a row that is
			// about to be deleted; the key is listed under the same lock, so cache() cannot queue
			// it again in between.
			pending.remove(key);
			synchronized (pendingDeletes) {
				// A key that is already queued is not added twice, so one delete pass covers
				// repeated calls.
				if (!pendingDeletes.contains(key)) {
					pendingDeletes.add(key);
					if (deleteThread == null) {
						deleteThread = new CacheDeleteThread(this);
						deleteThread.start();
					}
				}
			}
		}
	}
	
	@Override
	public void saveThemeIcons(String theme, String mixIcon){
		Uri uri = DataUris.ICON_BITMAP_CACHE_INFO;
		// Deleting before inserting keeps the info table at the one row that checkThemeChange
		// reads.
		dataManager.deleteRecordsWhere(uri, null, null);
		ContentValues values = new ContentValues();
		values.put("theme", theme);
		values.put("mix_icon", mixIcon);
		dataManager.insertRecord(uri, values);
	}

	public 	String getPackageName(String key) {
		if (key == null) {
			return null;
		}
		// length of the "ComponentInfo{" prefix of ComponentName.toString()
		int len = 14;
		String pkg = null;
		if (key.length() >= len) {
			int pos = key.indexOf("/");
			if (pos >= len ) {
				// For example, "ComponentInfo{com.a.b/com.a.b.Main}" has its slash at index 21,
				// which gives "com.a.b". A key with no slash, or shorter than 14 characters,
				// yields null.
				pkg = key.substring(len, pos);
			}
		}
		return pkg;
	}

	@Override
	public void clearCache() {
		synchronized (this) {
			// This is set under this object's lock, so a worker already inside its locked write or
			// delete finishes first, and later ones skip the table until enabled is restored.
			enabled = false;
		}
		synchronized (pending) {
			pending.clear();
			try {
				dataManager.deleteRecordsWhere(DataUris.ICON_BITMAP_CACHE, null, null);
			} catch (Exception ex) {
				ex.printStackTrace();
			}			
		}
		synchronized (pendingDeletes) {
			pendingDeletes.clear();
		}
		enabled = true;
	}

	public Map loadCachedBitmaps() {
		Map scratchItem = new HashMap();
		AppIconCache cache = LauncherApplication.getAppIconCache();
		Cursor cursor = null;
		try {
			// Reading under this object's lock keeps the workers' inserts and deletes from running
			// while the rows are decoded.
			synchronized (this) {
				cursor = dataManager.queryItems(DataUris.ICON_BITMAP_CACHE, FULL_COLUMNS, null, null, null);
				while (cursor != null && cursor.moveToNext()) {
					String key = cursor.getString(0);
					if (cache != null) {
						// Keys already held in memory or waiting for deletion are skipped, and a
						// null AppIconCache leaves the result empty.
						if (!cache.hasCachedEntry(key) && !pendingDeletes.contains(key)) {
							byte[] data = cursor.getBlob(1);
							if (data != null && data.length > 0) {
								Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
								scratchItem.put(key, b);
							}
						}
					}
				}				
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return scratchItem;
	}

}
