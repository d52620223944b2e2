/*
 * Builds and caches the wallpaper picker's catalogues: static wallpapers declared as string arrays
 * of drawable names in the launcher's own resources and in installed theme packages, live
 * wallpaper services found by an intent query, and activities that can set a wallpaper. Each
 * catalogue is a list plus a map keyed by package name. The list getters fill a list when it is
 * empty and return a copy of it; live wallpapers are also loaded once at construction. The reload
 * and remove methods patch single packages. setWallpaperFromResource turns a chosen drawable into
 * a scaled JPEG stream for WallpaperManager.
 */
package com.elrilia.nextlauncher.wallpaper;

import com.elrilia.util.ToastHelper;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.elrilia.image.ImageLoader;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.wallpaper.live.LiveWallpaperInfo;
import com.elrilia.nextlauncher.wallpaper.data.WallpaperSorter;
import com.elrilia.util.AppUtils;
import com.elrilia.util.DeviceInfo;
import com.elrilia.util.DeviceUtils;
import com.elrilia.util.ImageSizeUtils;
import com.evrotia.golauncher.memory.MemoryUtils;
import com.elrilia.util.ScreenUtil;
import com.elrilia.util.ThemePayUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class WallpaperRepository {

	private ArrayList themeItems;
	/**
	 * Flat list of WallpaperItems from every package, in the order they were added.
	 */
	private ArrayList wallpapers;
	private ArrayList liveWallpapers;
	private Context context;
	/**
	 * Null until loadThemeItems first runs, which getThemeItems triggers; until then the lookup,
	 * reload and remove methods for theme items return null or false.
	 */
	private HashMap themeItemsByPackage;
	private HashMap liveWallpapersByPackage;
	/**
	 * Maps a package name to the WallpaperItems it contributed. A package with a key here is
	 * skipped by addWallpapersFromArray, so removeWallpapersOfPackage must drop the key before
	 * that package can be scanned again.
	 */
	private HashMap wallpapersByPackage;

	/**
	 * Live wallpapers are scanned eagerly here, while static wallpapers and theme items wait for
	 * their getters; themeItemsByPackage is left null.
	 */
	public WallpaperRepository(Context applicationContext) {
		context = applicationContext;
		wallpapers = new ArrayList();
		themeItems = new ArrayList();
		liveWallpapers = new ArrayList();
		liveWallpapersByPackage = new HashMap();
		wallpapersByPackage = new HashMap();
		loadLiveWallpapers();
	}

	/**
	 * Returns the drawable unchanged when it already has the target size, and returns the last
	 * good drawable if scaling or resizing throws.
	 */
	private BitmapDrawable scaleDrawable(BitmapDrawable drawable, int w, int h,
			Resources res) {
		int iw = drawable.getIntrinsicWidth();
		int ih = drawable.getIntrinsicHeight();
		if (iw != w || ih != h) {
			float rx = (float) w / iw;
			float ry = (float) h / ih;
			// The larger ratio makes the scaled image cover both target sides: a 1000x800 bitmap
			// for a 1440x1280 target gives rx 1.44 and ry 1.6, so r is 1.6 and the result is about
			// 1600x1280.
			float r = rx > ry ? rx : ry;
			try {
				drawable = (BitmapDrawable) ImageSizeUtils.scale(drawable, r, r, res);
			}
			catch (Exception e) {
				return drawable;
			}
			int newWidth = drawable.getIntrinsicWidth();
			int newHeight = drawable.getIntrinsicHeight();

			// A side that overshoots after the cover scaling (1600 > 1440 in the example) is
			// handed, with the target bounds, to ImageSizeUtils.resize.
			if (newWidth > w || newHeight > h) {
				try {
					drawable = (BitmapDrawable) ImageSizeUtils.resize(drawable, w, h, res);
				}
				catch (Exception e) {
					return drawable;
				}
			}
		}
		return drawable;
	}

	/**
	 * Collects the package names of activities that answer an openable image GET_CONTENT request.
	 * A package with several such activities appears once per activity, and a null query result
	 * gives an empty list.
	 */
	private List getImageEditorPackages(PackageManager packageManager) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
				.addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
		List applications = packageManager.queryIntentActivities(intent,
				PackageManager.GET_META_DATA);
		List packages = new ArrayList();
		if (applications != null) {
			int size = applications.size();
			for (int i = 0; i < size; i++) {
				packages.add(((ResolveInfo) applications.get(i)).activityInfo.packageName);
			}
		}
		return packages;
	}

	/**
	 * Building WallpaperInfo reads the service's wallpaper meta-data and throws when it can't be
	 * parsed; such services are skipped. The map holds one entry per package, so a second service
	 * from the same package replaces the first in the map while both stay in the list.
	 */
	private void addLiveWallpaper(ResolveInfo resolveInfo,
			PackageManager packageManager) {
		WallpaperInfo info;
		try {
			info = new WallpaperInfo(context, resolveInfo);
		}
		catch (Exception e) {
			e.printStackTrace();
			return;
		}
		String packageName = info.getPackageName();
		if (com.elrilia.nextlauncher.theme.ThemeFilter.isExcluded(packageName))
			return;
		LiveWallpaperInfo live = new LiveWallpaperInfo();
		live.packageName = info.getPackageName();
		live.className = info.getServiceName();
		live.label = info.loadLabel(packageManager);
		live.title = live.label;
		live.name = live.label;
		live.icon = info.loadIcon(packageManager);
		live.isLive = true;
		liveWallpapers.add(live);
		liveWallpapersByPackage.put(live.packageName, live);
	}

	/**
	 * packages lists the image-picker packages; when it is null the method queries them itself,
	 * which is how reloadThemePackage calls it.
	 */
	private void addThemeItem(ResolveInfo resolveInfo,
			PackageManager packageManager, List packages) {
		CharSequence label = null;
		Drawable icon = null;
		if (packages == null) {
			packages = getImageEditorPackages(packageManager);
		}
		try {
			label = resolveInfo.loadLabel(packageManager);
			icon = resolveInfo.loadIcon(packageManager);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		ThemeItem item;
		// Both label and icon must load. Otherwise the activity is still listed, but with the
		// generic photo label and icon.
		if ((label != null) && (icon != null)) {
			item = new ThemeItem(this);
			item.label = label;
			item.packageName = resolveInfo.activityInfo.packageName;
			item.activityName = resolveInfo.activityInfo.name;
			item.icon = icon;
			themeItems.add(item);
			themeItemsByPackage.put(item.packageName, item);
		}
		else {
			// Fall back to the built-in photo label and icon
			item = new ThemeItem(this);
			item.packageName = resolveInfo.activityInfo.packageName;
			item.activityName = resolveInfo.activityInfo.name;
			item.label = context.getText(R.string.wallpaper_photo);
			item.icon = context.getResources().getDrawable(R.drawable.photo);
			themeItems.add(item);
			themeItemsByPackage.put(item.packageName, item);
		}
		// Marks the entry when its package also answers the image GET_CONTENT query.
		if (packages.contains(item.packageName)) {
			item.isImagePicker = true;
		}
	}

	/**
	 * Only the map is reset here, not themeItems; getThemeItems calls this only while that list is
	 * empty.
	 */
	private void loadThemeItems() {
		if (themeItemsByPackage != null)
			themeItemsByPackage.clear();
		else {
			themeItemsByPackage = new HashMap();
		}
		// The two built-in entries for the launcher go into the list but not the map, so
		// getThemeItem and removeThemeItem never find them.
		ThemeItem item = new ThemeItem(this);
		item.packageName = "com.elrilia.nextlauncher";
		item.activityName = null;
		item.label = context.getText(R.string.dock_edit_gowallpaper);
		if(com.elrilia.nextlauncher.lite.LiteConfig.isLite)
			item.icon = context.getResources().getDrawable(R.drawable.ad_nextlauncher_icon);
		else
			item.icon = context.getResources().getDrawable(R.drawable.icon);
		themeItems.add(item);
		item = new ThemeItem(this);
		item.packageName = "com.elrilia.nextlauncher";
		item.activityName = "com.elrilia.nextlauncher.wallpaper";
		item.label = context.getText(R.string.next_live_wallpaper);
		item.icon = context.getResources().getDrawable(
				R.drawable.next_live_wallpaper);
		themeItems.add(item);
		PackageManager packageManager = context.getPackageManager();
		Intent wallpaperIntent = new Intent(Intent.ACTION_SET_WALLPAPER);
		List applications = packageManager.queryIntentActivities(
				wallpaperIntent, PackageManager.GET_INTENT_FILTERS);
		List packages = getImageEditorPackages(packageManager);

		if (applications != null) {
			Iterator iterator = applications.iterator();
			while (iterator.hasNext()) {
				ResolveInfo application = (ResolveInfo) iterator.next();
				// The launcher's own package is represented only by the two built-in entries
				// above.
				if (!(application.activityInfo.packageName.equals("com.elrilia.nextlauncher"))) {
					addThemeItem(application, packageManager, packages);
				}
			}
		}
	}

	/**
	 * Rebuilds the map but appends to liveWallpapers without clearing it; the constructor, and
	 * getLiveWallpapers while the list is empty, call it.
	 */
	private void loadLiveWallpapers() {
		if (liveWallpapersByPackage != null)
			liveWallpapersByPackage.clear();
		else {
			liveWallpapersByPackage = new HashMap();
		}
		PackageManager packageManager = context.getPackageManager();
		Intent liveWallpaperIntent = new Intent("com.elrilia.nextlauncher.wallpaper");
		List applications = packageManager.queryIntentServices(
				liveWallpaperIntent, PackageManager.GET_META_DATA);
		getImageEditorPackages(packageManager);

		Iterator iterator = applications.iterator();
		while (iterator.hasNext()) {
			ResolveInfo liveWallpaper = (ResolveInfo) iterator.next();
			addLiveWallpaper(liveWallpaper, packageManager);
		}
	}

	/**
	 * Scans activities that answer the in-app billing theme action and adds wallpapers only from
	 * packages ThemePayUtils reports as paid, titling them with the activity label. Always returns
	 * null, and getWallpapers ignores the result.
	 */
	private ArrayList loadThemeWallpapers(String name) {
		if (name != null) {
			Intent intent = new Intent("com.elrilia.nextlauncher.theme.INAPPBILLING");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			PackageManager pm = context.getPackageManager();
			List pkgAppsList = pm.queryIntentActivities(intent, 0);
			int size = pkgAppsList.size();
			Resources res = null;
			for (int i = 0; i < size; i++) {
				String pkg_charging_name = ((ResolveInfo) pkgAppsList.get(i)).activityInfo.packageName
						.toString();
				String pkg_create_name = ((ResolveInfo) pkgAppsList.get(i)).activityInfo.loadLabel(
						pm).toString();
				try {
					res = pm.getResourcesForApplication(pkg_charging_name);
				}

				catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				catch (Exception e) {
					e.printStackTrace();
				}
				if (ThemePayUtils.isThemePaid(pkg_charging_name, context)) {
					addWallpapersFromArray(res, pkg_charging_name, name,
							pkg_create_name);
				}
			}
		
		}
		return null;

	}

	/**
	 * Adds the launcher's own array first, under the default theme title. Then it adds the array
	 * of the same name from every activity that answers the theme action, titled with that
	 * activity's label.
	 */
	private void loadWallpaperPackages(String arrayName) {
		Resources res = null;
		if (arrayName != null) {
			addWallpapersFromArray(context.getResources(),
					context.getPackageName(), arrayName, null);
			Intent intent = new Intent("com.elrilia.nextlauncher.theme");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			PackageManager pm = context.getPackageManager();
			List pkgAppsList = pm.queryIntentActivities(intent, 0);
			int size = pkgAppsList.size();
			for (int i = 0; i < size; i++) {
				String pkg_charging_name = ((ResolveInfo) pkgAppsList.get(i)).activityInfo.packageName
						.toString();
				String pkg_create_name = ((ResolveInfo) pkgAppsList.get(i)).activityInfo
						.loadLabel(pm).toString();
				try {
					res = pm.getResourcesForApplication(pkg_charging_name);
				}

				catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				catch (Exception e) {
					e.printStackTrace();
				}
				addWallpapersFromArray(res, pkg_charging_name, arrayName,
						pkg_create_name);
			}
		}
	}

	/**
	 * Looks up a preview drawable by resource name inside the given package through ImageLoader,
	 * at the requested size. It returns null when the package isn't installed or the first lookup
	 * throws. If the first name yields nothing, it falls back to a second name, which differs for
	 * one package.
	 */
	public Drawable getWallpaperThumbnail(String wallpaperPackage, int w, int h) {
		try {
			if (!AppUtils.isPackageInstalled(context, wallpaperPackage)) {
				return null;
			}
			Drawable drawable = ImageLoader.getInstance(context)
					.getPackageDrawable(context, wallpaperPackage,
							"down_load_wallpaper_one", w, h);
			if (drawable != null) {
				return drawable;
			}
		}
		catch (Exception e) {
		    return null;
		}
		Drawable drawable = null;
		try {
			if (wallpaperPackage.equals("com.elrilia.nextlauncher.liverpaper.honeycomb")) {
				drawable = ImageLoader.getInstance(context)
						.getPackageDrawable(context, wallpaperPackage,
								"down_load_wallpaper_02", w, h);
			}
			else {
				drawable = ImageLoader.getInstance(context)
						.getPackageDrawable(context, wallpaperPackage,
								"down_load_wallpaper_01", w, h);
			}
		}
		catch (Exception e) {
		    return drawable;
		}
		return drawable;
	}

	/**
	 * The base set loads only while the list is empty, but paid theme wallpapers are checked on
	 * every call. addWallpapersFromArray's per-package guard keeps those from being added twice,
	 * and the copy lets callers reorder it without touching the cache.
	 */
	public ArrayList getWallpapers() {
		if ((wallpapers != null) && (wallpapers.size() < 1))
			loadWallpaperPackages("wallpapers");

		loadThemeWallpapers("wallpapers");
		return new ArrayList(wallpapers);
	}

	/**
	 * Ordering is left wholly to a new WallpaperSorter made for each call.
	 */
	public ArrayList getWallpaperList(boolean shuffle, ArrayList wl) {
		WallpaperSorter sorter = new WallpaperSorter(context);
		return sorter.sort(shuffle, wl);
	}

	/**
	 * Does nothing without a context, resources or a non-negative id. The drawable is scaled,
	 * re-encoded as JPEG at quality 100 and streamed to WallpaperManager. An OutOfMemoryError
	 * falls back to the raw, unscaled resource, and any other failure ends in the error toast.
	 */
	public void setWallpaperFromResource(Context context, Resources resources,
			int resourceId) {
		MemoryUtils.forceGc();
		boolean isSuccess = false;
		if ((context != null) && (resources != null) && (resourceId >= 0)) {
			InputStream wallpaperStream = null;
			ByteArrayOutputStream tempBos = null;
			WallpaperManager wallpaperManager = null;
			try {
				int w;
				int h;
				// w and h end up as the portrait width and height in either orientation, because
				// the axes are swapped in landscape. A real screen size, when it loads and is
				// nonzero, replaces the display metrics.
				if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					w = resources.getDisplayMetrics().widthPixels;
					h = resources.getDisplayMetrics().heightPixels;
					if (DeviceUtils.supportsRealSize()) {
						Point screenSize = new Point();
						boolean success = ScreenUtil.loadRealSize(context, screenSize);
						if (success && screenSize.x != 0 && screenSize.y != 0) {
							w = screenSize.x;
							h = screenSize.y;
						}
					}
				}
				else {
					w = resources.getDisplayMetrics().heightPixels;
					h = resources.getDisplayMetrics().widthPixels;
					if (DeviceUtils.supportsRealSize()) {
						Point screenSize = new Point();
						boolean success = ScreenUtil.loadRealSize(context, screenSize);
						if (success && screenSize.x != 0 && screenSize.y != 0) {
							w = screenSize.y;
							h = screenSize.x;
						}
					}
				}

				wallpaperManager = (WallpaperManager) context
						.getSystemService(Context.WALLPAPER_SERVICE);
				Drawable d = resources.getDrawable(resourceId);
				// The target is twice the portrait width by the height, e.g. 1440x1280 on a
				// 720x1280 screen. For models DeviceInfo.isModelInList accepts it is an h-by-h
				// square, 1280x1280. A drawable that isn't a BitmapDrawable throws
				// ClassCastException here, which leads to the toast.
				if (DeviceInfo.isModelInList()) {
					d = scaleDrawable((BitmapDrawable) d, h, h, resources);
				}
				else {
					d = scaleDrawable((BitmapDrawable) d, w * 2, h, resources);
				}
				// The whole JPEG is held in memory and then wrapped as a stream. tempBos is nulled
				// after closing so the finally block skips it.
				tempBos = new ByteArrayOutputStream();
				if ((((BitmapDrawable) d).getBitmap().compress(
						Bitmap.CompressFormat.JPEG, 100, tempBos))) {
					wallpaperStream = new BufferedInputStream(
							new ByteArrayInputStream(tempBos.toByteArray()));
					tempBos.close();
					tempBos = null;
				}
				else {
					// Compression failed: use the raw resource as it is
					wallpaperStream = resources.openRawResource(resourceId);
					wallpaperManager.setStream(wallpaperStream);
					wallpaperStream.close();
					wallpaperStream = null;
					// Returning here skips the isSuccess check, so this path shows no toast; the
					// finally block still runs, with the stream already null.
					return;
				}
				wallpaperManager.setStream(wallpaperStream);
				wallpaperStream.close();
				wallpaperStream = null;
				isSuccess = true;
			}
			catch (IOException e) {
				// Reported by the error toast below
			}
			catch (OutOfMemoryError e) {
				// Retry with the unscaled raw resource
				MemoryUtils.forceGc();
				try {
					wallpaperStream = resources.openRawResource(resourceId);
					if (wallpaperManager != null)
						wallpaperManager.setStream(wallpaperStream);
					if (wallpaperStream != null) {
						wallpaperStream.close();
						wallpaperStream = null;
					}
					isSuccess = true;
				}
				catch (Throwable e2) {
					// Reported by the error toast below
				}
			}
			catch (Exception e) {
				// Reported by the error toast below
			}
			finally {
				// Closes a stream left open when an exception struck between opening and closing
				// it.
				if (wallpaperStream != null) {
					try {
						wallpaperStream.close();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (tempBos != null) {
					try {
						tempBos.close();
					}
					catch (Exception temp) {
						temp.printStackTrace();
					}
				}
			}
			if (!isSuccess) {
				ToastHelper.show(R.string.set_wallpaper_error);
			}
		}
	}

	/**
	 * Does nothing for a null resources or package, or for a package already in
	 * wallpapersByPackage. A package that yields no valid entry gets no key, so it is scanned
	 * again on the next call. A null title becomes the theme_title string.
	 */
	public void addWallpapersFromArray(Resources resources, String packageName,
			String arrayName, String title) {
		if ((resources != null) && (packageName != null)
				&& (!wallpapersByPackage.containsKey(packageName))) {

			if (title == null){
				title = context.getResources().getString(
					R.string.theme_title);
			}

			try {
				// getIdentifier returns 0 when the array is missing, so the check skips packages
				// that don't declare it. An exception stops the scan but keeps the entries added
				// so far.
				int color = resources.getIdentifier(arrayName, "array",packageName);
				if (color > 0) {
					String[] wallpaperNames = resources.getStringArray(color);
					int length = wallpaperNames.length;
					for (int i = 0; i < length; i++) {
						int drawableId = resources.getIdentifier(
								wallpaperNames[i], "drawable", packageName);
						// An entry needs both a drawable with its name and one with the name plus
						// _thumb. For ["sea","sky"] with sea, sea_thumb and sky but no sky_thumb,
						// only sea is added.
						if (drawableId != 0) {
							int thumbnailId = resources.getIdentifier(
									wallpaperNames[i] + "_thumb", "drawable",
									packageName);
							if (thumbnailId == 0)
								continue;
							WallpaperItem wallpaper = new WallpaperItem(this);
							// index is the item's position in the flat list at insertion time;
							// later removals don't renumber it.
							wallpaper.index = wallpapers.size();
							wallpaper.name = wallpaperNames[i];
							wallpaper.thumbnailId = thumbnailId;
							wallpaper.resourceId = drawableId;
							wallpaper.packageName = packageName;
							wallpaper.title = title;
							wallpapers.add(wallpaper);
							ArrayList packageWallpapers = (ArrayList) wallpapersByPackage
									.get(packageName);
							if (packageWallpapers == null) {
								packageWallpapers = new ArrayList();
								wallpapersByPackage.put(packageName,
										packageWallpapers);
							}
							packageWallpapers.add(wallpaper);
						}
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Dropping the key lets addWallpapersFromArray accept the package again; its items are also
	 * removed from the flat list.
	 */
	public void removeWallpapersOfPackage(String packageName) {
		if (packageName != null) {
			ArrayList packageWallpapers = (ArrayList) wallpapersByPackage
					.remove(packageName);
			if (packageWallpapers != null) {
				Iterator iterator = packageWallpapers.iterator();
				while (iterator.hasNext()) {
					WallpaperItem wallpaper = (WallpaperItem) iterator.next();
					if (wallpapers.contains(wallpaper)) {
						wallpapers.remove(wallpaper);
					}
				}
				packageWallpapers.clear();
			}
		}
	}

	public ThemeItem getThemeItem(String packageName) {
		ThemeItem item = null;
		if (themeItemsByPackage != null) {
			item = (ThemeItem) themeItemsByPackage.get(packageName);
		}
		return item;
	}

	/**
	 * Loads theme items on first use, or whenever the list has been emptied, and returns a copy.
	 */
	public ArrayList getThemeItems() {
		ArrayList saveThemeItems = null;
		if (themeItems != null) {
			if (themeItems.size() < 1) {
				loadThemeItems();
			}
			saveThemeItems = new ArrayList(themeItems);
		}
		return saveThemeItems;
	}

	public LiveWallpaperInfo getLiveWallpaper(String packageName) {
		LiveWallpaperInfo info = null;
		if (liveWallpapersByPackage != null) {
			info = (LiveWallpaperInfo) liveWallpapersByPackage.get(packageName);
		}
		return info;
	}

	/**
	 * Builds a fresh list of every live wallpaper service and updates the package map as it goes.
	 * It leaves liveWallpapers untouched, so getLiveWallpapers doesn't return the entries found
	 * here.
	 */
	public ArrayList scanLiveWallpapers() {
		ArrayList newLiveWallpapers = new ArrayList();
		PackageManager packageManager = context.getPackageManager();
		Intent liveWallpaperIntent = new Intent("com.elrilia.nextlauncher.wallpaper");
		List applications = packageManager.queryIntentServices(
				liveWallpaperIntent, PackageManager.GET_META_DATA);

		Iterator iterator = applications.iterator();
		while (iterator.hasNext()) {
			ResolveInfo info = (ResolveInfo) iterator.next();
			WallpaperInfo wallpaper;
			try {
				wallpaper = new WallpaperInfo(context, info);
			}
			catch (Exception e) {
				e.printStackTrace();
				continue;
			}
			if (com.elrilia.nextlauncher.theme.ThemeFilter.isExcluded(wallpaper.getPackageName()))
				continue;
			LiveWallpaperInfo live = new LiveWallpaperInfo();
			live.packageName = wallpaper.getPackageName();
			live.className = wallpaper.getServiceName();
			live.label = wallpaper.loadLabel(packageManager);
			live.title = live.label;
			live.name = live.label;
			live.icon = wallpaper.loadIcon(packageManager);
			live.isLive = true;
			newLiveWallpapers.add(live);
			if (liveWallpapersByPackage != null)
				liveWallpapersByPackage.put(live.packageName, live);
		}
		return newLiveWallpapers;
	}

	/**
	 * The constructor already loaded the list, so a reload happens here only if nothing was found
	 * or every entry has since been removed.
	 */
	public ArrayList getLiveWallpapers() {
		ArrayList returnlivesWallpapers = null;
		if (liveWallpapers != null) {
			if (liveWallpapers.size() < 1) {
				loadLiveWallpapers();
			}
			returnlivesWallpapers = new ArrayList(liveWallpapers);
		}
		return returnlivesWallpapers;
	}

	/**
	 * The live wallpapers offered for download after the installed ones; init and changed are the
	 * caller's first-load flag and its changed packages. The launcher ships no list of live
	 * wallpapers to download and reads none from the store, so there are none: the answer is null,
	 * which the callers skip.
	 */
	public ArrayList getDownloadLiveWallpapers(boolean init, ArrayList changed) {
		return null;
	}

	/**
	 * True when the package has at least one service that answers the live wallpaper action;
	 * unlike the loaders, it doesn't apply ThemeFilter.
	 */
	public boolean hasWallpaperService(String packageName) {
		PackageManager packageManager = context.getPackageManager();
		Intent liveWallpaperIntent = new Intent("com.elrilia.nextlauncher.wallpaper");
		liveWallpaperIntent.setPackage(packageName);
		List applications = packageManager.queryIntentServices(
				liveWallpaperIntent, PackageManager.GET_META_DATA);
		return (applications != null) && (applications.size() > 0);
	}

	/**
	 * Adds a theme item for the first set-wallpaper activity in packageName, ignoring any others,
	 * and returns true if at least one exists. It does nothing before loadThemeItems has run, and
	 * never acts on the launcher's own package.
	 */
	public boolean reloadThemePackage(String packageName) {
		boolean status = false;
		if ((packageName != null) && (themeItemsByPackage != null)
				&& (!("com.elrilia.nextlauncher".equals(packageName)))) {
			PackageManager packageManager = context.getPackageManager();
			Intent wallpaperIntent = new Intent(Intent.ACTION_SET_WALLPAPER);
			wallpaperIntent.setPackage(packageName);
			List applications = packageManager.queryIntentActivities(
					wallpaperIntent,
					PackageManager.GET_INTENT_FILTERS);
			if (applications != null) {
				int size = applications.size();
				if (size > 0) {
					addThemeItem((ResolveInfo) applications.get(0),
							packageManager, null);
				}
				if (size > 0) {
					status = true;
				}
			}
		}
		return status;
	}

	/**
	 * Works like reloadThemePackage, but for live wallpaper services, and also refuses packages
	 * ThemeFilter excludes.
	 */
	public boolean reloadLiveWallpaperPackage(String packageName) {
		boolean status = false;
		if ((packageName != null) && (liveWallpapersByPackage != null)
				&& (!("com.elrilia.nextlauncher".equals(packageName)))
				&& (!com.elrilia.nextlauncher.theme.ThemeFilter.isExcluded(packageName))) {
			PackageManager packageManager = context.getPackageManager();
			Intent liveWallpaperIntent = new Intent("com.elrilia.nextlauncher.wallpaper");
			liveWallpaperIntent.setPackage(packageName);
			List applications =  packageManager.queryIntentServices(
					liveWallpaperIntent,
					PackageManager.GET_META_DATA);
			if (applications != null) {
				int size = applications.size();
				if (size > 0) {
					addLiveWallpaper((ResolveInfo) applications.get(0),
							packageManager);
				}
				if (size > 0) {
					status = true;
				}
			}
		}
		return status;
	}

	/**
	 * Removes the package's theme item, then re-adds it through reloadThemePackage. The result is
	 * true only when the package still offers a set-wallpaper activity.
	 */
	public boolean removeThemePackage(String packageName) {
		boolean status = false;
		if ((packageName != null) && (themeItemsByPackage != null)) {
			if (themeItemsByPackage.containsKey(packageName)) {
				ThemeItem themeItem = (ThemeItem) themeItemsByPackage
						.remove(packageName);
				if (themeItem != null) {
					themeItems.remove(themeItem);
				}
			}
			status = reloadThemePackage(packageName);
		}
		return status;
	}

	/**
	 * Removes the package's live wallpaper, then re-adds it through reloadLiveWallpaperPackage.
	 * The result is true only when the package still has a matching service.
	 */
	public boolean removeLiveWallpaperPackage(String packageName) {
		boolean status = false;
		if ((packageName != null) && (liveWallpapersByPackage != null)) {
			if (liveWallpapersByPackage.containsKey(packageName)) {
				LiveWallpaperInfo live = (LiveWallpaperInfo) liveWallpapersByPackage
						.remove(packageName);
				if (live != null) {
					liveWallpapers.remove(live);
				}
			}
			status = reloadLiveWallpaperPackage(packageName);
		}
		return status;
	}

	/**
	 * Removes without rescanning; true when the map held the package.
	 */
	public boolean removeThemeItem(String packageName) {
		boolean status = false;
		if ((themeItemsByPackage != null)
				&& (themeItemsByPackage.containsKey(packageName))) {
			ThemeItem themeItem = (ThemeItem) themeItemsByPackage
					.remove(packageName);
			if (themeItem != null) {
				themeItems.remove(themeItem);
			}
			status = true;
		}
		return status;
	}

	public boolean removeLiveWallpaperItem(String packageName) {
		boolean status = false;
		if ((liveWallpapersByPackage != null)
				&& (liveWallpapersByPackage.containsKey(packageName))) {
			LiveWallpaperInfo live = (LiveWallpaperInfo) liveWallpapersByPackage
					.remove(packageName);
			if (live != null) {
				liveWallpapers.remove(live);
			}
			status = true;
		}
		return status;
	}
}
