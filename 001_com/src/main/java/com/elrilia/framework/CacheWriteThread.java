/*
 * Low-priority worker that drains IconDbCache.pending, compressing each queued icon bitmap to PNG
 * and inserting it into the bitmap cache table with the owning package's current version code. It
 * first checks any stored row: a matching version skips the write, while a different version
 * deletes the row and marks the package. Once the queue is empty it clears writeThread, builds
 * shortcut entries for each marked package's launcher activities and posts them as an
 * UpdateItemsTask.
 */
package com.elrilia.framework;

import com.elrilia.data.provider.DataUris;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.go.gl.graphics.BitmapTexture;
import com.go.gl.view.GLContentView;
import com.elrilia.data.ShortcutInfo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

class CacheWriteThread extends Thread {

	final IconDbCache cache;

	public CacheWriteThread(IconDbCache iconDbCache) {
		cache = iconDbCache;
		setPriority(Thread.MIN_PRIORITY);
	}

	@Override
	public void run() {
		// Package names whose stored version was stale, kept without duplicates so each package is
		// rebuilt once after the queue drains.
		List<String> pkgList = new ArrayList<String>();
		while (true) {
			String pkg = null;
			IconDbEntry entry = null;
			synchronized (cache.pending) {
				if (cache.pending.size() < 1) {
					// This is cleared under the pending lock that cache() holds while testing it,
					// so an entry queued after this break starts a new writer.
					cache.writeThread = null;
					break;
				}
				// This takes whichever key the HashMap yields first, so writes do not follow the
				// order of cache() calls.
				pkg = (String) cache.pending.keySet().iterator().next();
				entry = (IconDbEntry) cache.pending.get(pkg);
				cache.pending.remove(pkg);
			}
			if (pkg != null && entry != null && entry.bitmap != null) {
				Bitmap b = null;
				int versionCode = cache.getVersionCode(pkg);
				Cursor versionCursor = null;
				synchronized (cache) {
					if (cache.pendingDeletes.contains(pkg)) {
						continue;
					}
					versionCursor = null;
				}

				try {
					versionCursor = cache.dataManager.queryItems(DataUris.ICON_BITMAP_CACHE,
							IconDbCache.VERSION_COLUMNS, "key=?", new String[] { pkg }, null);
					if (versionCursor != null && versionCursor.moveToNext()) {
						int cacheVersion = versionCursor.getInt(0);
						// For example, stored 11 and installed 12 deletes the row and drops this
						// entry unwritten. Stored 12 and installed 12 also skips the write,
						// because the row is already current.
						if (cacheVersion != versionCode) { // version code changed
							synchronized (cache) {
								if (cache.enabled) {
									String key = "key=?";
									String[] args = new String[] { pkg };
									cache.dataManager.deleteRecordsWhere(DataUris.ICON_BITMAP_CACHE, key, args);
								}
							}
							LauncherApplication.getAppIconCache().removeCacheEntry(pkg);
							String pkgName = cache.getPackageName(pkg);
							if (pkg != null && !pkgList.contains(pkgName)) {
								pkgList.add(pkgName);
							}
							continue;
						} else {
							continue;
						}
					}

				} catch (Exception ex) {
					// A failed query is only printed, and the entry then goes on to be written as
					// if no row existed.
					ex.printStackTrace();
				} finally {
					if (versionCursor != null) {
						versionCursor.close();
					}
				}
				// This is reached when no row exists for the key, or when the version query
				// failed.
				b = BitmapTexture.restoreBitmapFromNativeMemory(entry.bitmap);

				if (b != null && b.isRecycled() != true) {
					ContentValues values = new ContentValues();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					b.compress(Bitmap.CompressFormat.PNG, 100, out);
					byte[] data = out.toByteArray();
					values.put("key", pkg);
					values.put("bitmap", data);
					values.put("version_code", versionCode);

					synchronized (cache) {
						if (cache.enabled) {
							cache.dataManager.insertRecord(DataUris.ICON_BITMAP_CACHE, values);
						}
					}
					
					b.recycle();	
					b = null;
				}
			}
		}
		
		Context context = LauncherApplication.getInstance().getApplicationContext();
		if (pkgList.size() > 0) {
			ArrayList shortcuts = new ArrayList();
			for (int i=0; i < pkgList.size(); i++) {
				String pkg = pkgList.get(i);
				List activityInfoList = cache.queryLauncherActivities(context, pkg);
				if (activityInfoList != null && activityInfoList.size() > 0) {
					for (int j=0; j<activityInfoList.size(); j++) {
						ShortcutInfo info = new ShortcutInfo();
						info.setAppInfo((ResolveInfo) activityInfoList.get(j), LauncherApplication.getAppIconCache());
						shortcuts.add(info);						
						cache.dataManager.bindPackage(context, pkg);
					}
				}
			}
		
			// The rebuilt shortcuts are handed to GLContentView.postStatic rather than delivered
			// from this worker thread.
			UpdateItemsTask task = new UpdateItemsTask(this, shortcuts);
			GLContentView.postStatic(task);
		}
		
	}
	
}
