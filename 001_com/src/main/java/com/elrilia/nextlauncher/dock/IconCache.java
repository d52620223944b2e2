/*
 * Caches bitmaps under string keys built from theme, wallpaper, live wallpaper, widget plugin and
 * resource items. Values are held through SoftReference, so the garbage collector may clear them
 * and getBitmap then returns null; callers must be ready to rebuild the bitmap. cleanup() empties
 * both maps.
 */
package com.elrilia.nextlauncher.dock;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.go.gl.ICleanup;
import com.elrilia.nextlauncher.gowidget.GoWidgetPluginInfo;
import com.elrilia.nextlauncher.scene.dock.views.ResourceEntry;
import com.elrilia.nextlauncher.wallpaper.ThemeItem;
import com.elrilia.nextlauncher.wallpaper.WallpaperItem;
import com.elrilia.nextlauncher.wallpaper.live.LiveWallpaperInfo;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 
 *            图标缓存类
 */
public class IconCache implements ICleanup {

	private HashMap softBitmaps;
	private SparseArray sparseCache;

	public IconCache() {
		softBitmaps = new HashMap();
		sparseCache = new SparseArray();
	}

	/**
	 * Joins the item's package name and a second field with a slash, e.g. package a.b and activity
	 * Main give a.b/Main; a ResourceEntry uses its numeric icon id. Other types give null, which
	 * putBitmap ignores, so they are never cached.
	 */
	public String buildKey(Object item) {
		if (item instanceof ThemeItem) {
			ThemeItem themeItem = (ThemeItem) item;
			return themeItem.packageName + "/" + themeItem.activityName;
		} else if (item instanceof WallpaperItem) {
			WallpaperItem wallpaperItemInfo = (WallpaperItem) item;
			return wallpaperItemInfo.packageName + "/" + wallpaperItemInfo.name;
		} else if (item instanceof LiveWallpaperInfo) {
			LiveWallpaperInfo liveWallpaperInfo = (LiveWallpaperInfo) item;
			return liveWallpaperInfo.packageName + "/" + liveWallpaperInfo.resName;
		} else if (item instanceof GoWidgetPluginInfo) {
			GoWidgetPluginInfo widgetPlugininfo = (GoWidgetPluginInfo) item;
			return widgetPlugininfo.packageName + "/" + widgetPlugininfo.pluginName;
		} else if (item instanceof ResourceEntry) {
			ResourceEntry entry = (ResourceEntry) item;
			return entry.packageName + "/" + entry.iconResId;
		} else {
			return null;
		}
	}

	/**
	 * Null when the key was never stored or its bitmap was cleared.
	 */
	public Bitmap getBitmap(String key) {
		SoftReference ref = (SoftReference) softBitmaps.get(key);
		return ref != null ? (Bitmap) ref.get() : null;
	}

	/**
	 * Null keys or bitmaps are ignored; an existing key is replaced.
	 */
	public void putBitmap(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			if (softBitmaps.containsKey(key)) {
				softBitmaps.remove(key);
			}
			softBitmaps.put(key, new SoftReference(bitmap));
		}
	}

	public void removeBitmap(String key) {
		if (softBitmaps != null && key != null) {
			softBitmaps.remove(key);
		}
	}

	@Override
	public void cleanup() {
		softBitmaps.clear();
		sparseCache.clear();
	}

}
