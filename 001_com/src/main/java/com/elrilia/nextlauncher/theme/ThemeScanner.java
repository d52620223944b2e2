/*
 * Finds installed theme packages through PackageManager activity queries and keeps them as
 * ThemeEntry lists for the launcher. scanLauncherThemes fills launcherThemes, with the built-in
 * entry first, and themeIndex, keyed by package name, together. addPackage and removePackage then
 * keep both in step as packages are installed or removed. otherThemes is a separate list of
 * packages answering the two launcher theme actions; collectInstalledThemes filters it into Theme
 * objects that do not need payment. Adding or removing a package also adds or drops the wallpapers
 * it ships through the application's WallpaperRepository.
 */
package com.elrilia.nextlauncher.theme;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.wallpaper.WallpaperRepository;
import com.elrilia.theme.Theme;
import com.elrilia.util.ThemePayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索安装的所有主题
 * 
 */
public class ThemeScanner {

	private Context context;
	private ArrayList launcherThemes;
	private ArrayList otherThemes;
	/**
	 * Result of the last collectInstalledThemes call; getFilteredThemes returns this same list,
	 * not a copy.
	 */
	private ArrayList filteredThemes;
	/**
	 * Maps package name to entry. It is null until the first scan. Only scanLauncherThemes clears
	 * it, so it keeps matching launcherThemes.
	 */
	private HashMap themeIndex;

	public ThemeScanner(Context context) {
		this.context = context;
		launcherThemes = new ArrayList();
		otherThemes = new ArrayList();
		filteredThemes = new ArrayList();
	}

	/**
	 * 首次创建，获取所有主题
	 * */
	public ArrayList getThemes() {
		// Scans only while launcherThemes is empty, then returns a copy. A scan always adds the
		// built-in entry, so later calls reuse the list until getThemesRefreshed(true) rebuilds
		// it.
		if (launcherThemes != null && launcherThemes.size() < 1)
			scanLauncherThemes();
		return new ArrayList(launcherThemes);
	}

	public ArrayList getOtherThemes() {
		// otherThemes is set in the constructor and never assigned null, so each call rescans.
		if (otherThemes != null)
			scanOtherThemes();
		return new ArrayList(otherThemes);
	}

	public ArrayList getFilteredThemes() {
		return filteredThemes;
	}

	public static boolean isThemeInstalled(String packageName) {
		// Static, so it uses the application context. A package counts as installed when one of
		// its activities answers either theme action together with the THEME_SCENE category.
		Context context = LauncherApplication.getInstance().getApplicationContext();
		PackageManager pm = context.getPackageManager(); 
		Intent intent = new Intent("com.elrilia.nextlauncher.theme", null);
		intent.addCategory("android.intent.category.THEME_SCENE");
		List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);

		for (ResolveInfo info : apps) {
			if (info.activityInfo != null
					&& info.activityInfo.packageName != null
					&& info.activityInfo.packageName.equals(packageName)) {
				return true;
			}
		}
		
		intent = new Intent("com.elrilia.nextlauncher.theme.INAPPBILLING", null);
		intent.addCategory("android.intent.category.THEME_SCENE");
		apps = pm.queryIntentActivities(intent, 0);

		for (ResolveInfo info : apps) {
			if (info.activityInfo != null
					&& info.activityInfo.packageName != null
					&& info.activityInfo.packageName.equals(packageName)) {
				return true;
			}
		}
		
		return false;
	}

	public int getFilteredCount() {
		return filteredThemes != null ? filteredThemes.size() : 0;
	}

	/**
	 * Rescans other themes and keeps only the installed scene themes that
	 * ThemePayUtils does not report as needing payment.
	 */
	public ArrayList collectInstalledThemes() {
		if (filteredThemes.size() > 0) {
			filteredThemes.clear();
		}
		// getOtherThemes rebuilds otherThemes in place; the copy it returns is not needed here.
		getOtherThemes();
		final int size = otherThemes.size();
		for (int i = 0; i < size; i++) {
			String pkg = ((ThemeEntry) otherThemes.get(i)).packageName;
			if (isThemeInstalled(pkg)) {
				Theme theme = new Theme(pkg);
				// Pay configuration is loaded into the Theme before isNeedPay checks it.
				ThemePayUtils.loadThemeConfig(theme, context);
				if (!ThemePayUtils.isNeedPay(context, theme)) {
					filteredThemes.add(theme);
				}
			}
		}
		return filteredThemes;
	}

	public ArrayList getThemesRefreshed(boolean refresh) {
		// true forces a rescan, which replaces every entry and rebuilds themeIndex; false scans
		// only while the list is empty.
		if (refresh)
			scanLauncherThemes();
		else if (launcherThemes != null && launcherThemes.size() < 1)
			scanLauncherThemes();
		return new ArrayList(launcherThemes);
	}

	public boolean addPackage(String packageName) {
		boolean installed = false;
		// getThemes creates themeIndex on the first scan. That scan already finds the package, so
		// it is taken out again and added below, as after an earlier scan.
		if (themeIndex == null) {
			getThemes();
			launcherThemes.remove(themeIndex.remove(packageName));
		}
		// Returns true only when the package answers a theme action and was not already indexed,
		// and the launcher's own package is never added. Lookups are limited to this package and
		// go in order: the launcher action, then INAPPBILLING, then the GO action; only the first
		// activity found is used.
		if (packageName != null
				&& themeIndex != null
				&& !"com.elrilia.nextlauncher".equals(packageName)
				&& !themeIndex.containsKey(packageName)) {
			List result = null;
			PackageManager pm = context.getPackageManager();
			Intent intent = new Intent("com.elrilia.nextlauncher.theme");
			intent.setPackage(packageName);
			result = pm.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
			if (result == null || result.size() == 0) {
				intent = new Intent("com.elrilia.nextlauncher.theme.INAPPBILLING");
				intent.setPackage(packageName);
				result = pm.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
			}
			if (result != null && result.size() > 0) {
				ResolveInfo r = (ResolveInfo) result.get(0);
				// An INAPPBILLING match is stored with the plain launcher action, as in
				// scanLauncherThemes.
				addLauncherTheme(r, pm, "com.elrilia.nextlauncher.theme");
				addWallpaper(r, pm);
				installed = true;
			} else {
				intent = new Intent("com.gau.go.launcherex.theme");
				intent.setPackage(packageName);
				result = pm.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
				if (result != null && result.size() > 0) {
					ResolveInfo r = (ResolveInfo) result.get(0);
					addLauncherTheme(r, pm, "com.gau.go.launcherex.theme");
					addWallpaper(r, pm);
					installed = true;
				}
			}
		}
		return installed;
	}

	// ! 安装本地壁纸
	private void addWallpaper(ResolveInfo r, PackageManager pm) {
		// The wallpapers are added from the package's "wallpapers" array, with the activity label
		// as the name; the repository's getWallpapers is called before adding them.
		String pkg = r.activityInfo.packageName;
		String name = r.activityInfo.loadLabel(pm).toString();

		Resources resources = loadResources(pkg, pm);
		WallpaperRepository wdm = LauncherApplication.getInstance().getWallpaperRepository();
		wdm.getWallpapers();
		wdm.addWallpapersFromArray(resources, pkg, "wallpapers", name);
	}
	// ! 当卸载主题时，需要删除主题包里面的壁纸
	private void removeWallpaper(String pkg) {
		WallpaperRepository wdm = LauncherApplication.getInstance().getWallpaperRepository();
		wdm.removeWallpapersOfPackage(pkg);
	}

	public boolean reloadPackage(String packageName) {
		boolean updated = false;
		// Does nothing before the first launcher scan, while themeIndex is null. The package and
		// its wallpapers are removed and added again so that a changed label, icon or activity is
		// picked up. The settings manager then gets the new entry's key, or null when the package
		// no longer answers a theme action.
		if (packageName != null && themeIndex != null) {
			removePackage(packageName);
			updated = addPackage(packageName);
			ThemeEntry entry = getEntry(packageName);
			LauncherApplication.getSettingsManager().updateThemeComponent(buildKey(entry));

		}
		return updated;
	}

	public boolean removePackage(String packageName) {
		boolean removed = false;
		// Wallpapers are dropped for any package name, even one never indexed; the return value
		// only reports whether an indexed entry was removed.
		removeWallpaper(packageName);
		if (themeIndex != null && themeIndex.containsKey(packageName)) {
			ThemeEntry entry = (ThemeEntry) themeIndex.remove(packageName);
			if (entry != null)
				launcherThemes.remove(entry);

			removed = true;
		}
		return removed;
	}

	private void scanLauncherThemes() {
		// Rebuilds both launcherThemes and themeIndex from scratch. The built-in entry goes into
		// the list but not the index, which is why addPackage excludes the launcher package by
		// name. Queries run in order: launcher action, INAPPBILLING, GO action. Because
		// addLauncherTheme keeps the first entry per package, a package answering several actions
		// appears once with the first action found.
		if (themeIndex != null) {
			themeIndex.clear();
		} else {
			themeIndex = new HashMap();
		}
		if (launcherThemes.size() > 0) {
			launcherThemes.clear();
		}

		// 添加本地ThemeNextLauncher自带主题
		ThemeEntry launcherEntry = new ThemeEntry();
		launcherEntry.isTheme = true;
		launcherEntry.packageName = "com.elrilia.nextlauncher";
		launcherEntry.activityName = "com.elrilia.nextlauncher.theme";
		launcherEntry.title = context.getString(R.string.theme_ui30);
		launcherEntry.icon = context.getResources().getDrawable(R.drawable.icon);
		launcherThemes.add(launcherEntry);

		Intent intent = new Intent("com.elrilia.nextlauncher.theme");
		PackageManager pm = context.getPackageManager();
		List result = pm.queryIntentActivities(intent, 0);

		for (int i = 0; i < result.size(); i++) {
			ResolveInfo r = (ResolveInfo) result.get(i);
			addLauncherTheme(r, pm, "com.elrilia.nextlauncher.theme");
		}
		List resultinapp = pm.queryIntentActivities(new Intent(
				"com.elrilia.nextlauncher.theme.INAPPBILLING"), 0);
		for (int i = 0; i < resultinapp.size(); i++) {
			ResolveInfo r = (ResolveInfo) resultinapp.get(i);
			addLauncherTheme(r, pm, "com.elrilia.nextlauncher.theme");
		}
		List go_result = pm.queryIntentActivities(new Intent(
				"com.gau.go.launcherex.theme"), 0);
		int size = go_result.size();
		for (int i = 0; i < size; i++) {
			ResolveInfo r = (ResolveInfo) go_result.get(i);
			addLauncherTheme(r, pm, "com.gau.go.launcherex.theme");
		}
	}

	private void scanOtherThemes() {
		// Only the two launcher actions are queried, without the GO action, and no built-in entry
		// is added.
		if (otherThemes.size() > 0) {
			otherThemes.clear();
		}
		Intent intent = new Intent("com.elrilia.nextlauncher.theme");
		PackageManager pm = context.getPackageManager();
		List result = pm.queryIntentActivities(intent, 0);

		for (int i = 0; i < result.size(); i++) {
			ResolveInfo r = (ResolveInfo) result.get(i);
			addOtherTheme(r, pm, "com.elrilia.nextlauncher.theme");
		}

		List resultinapp = pm.queryIntentActivities(new Intent(
				"com.elrilia.nextlauncher.theme.INAPPBILLING"), 0);
		for (int i = 0; i < resultinapp.size(); i++) {
			ResolveInfo r = (ResolveInfo) resultinapp.get(i);
			addOtherTheme(r, pm, "com.elrilia.nextlauncher.theme");
		}

	}

	private void addLauncherTheme(ResolveInfo r, PackageManager pm,
			String action) {
		// Packages whose Resources cannot be loaded are skipped. themeIndex must already exist,
		// and a package that is already indexed is ignored, so the first entry added for it stays.
		String pkg = r.activityInfo.packageName;
		Resources resources = loadResources(pkg, pm);
		if (resources == null) {
			return;
		}
		ThemeEntry entry = new ThemeEntry();
		try {
			entry.packageName = pkg;
			entry.activityName = r.activityInfo.name;
			entry.title = r.loadLabel(pm);
			entry.icon = r.loadIcon(pm);
			entry.isTheme = true;
			entry.action = action;

			if (!themeIndex.containsKey(pkg)) {
				launcherThemes.add(entry);
				themeIndex.put(pkg, entry);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addOtherTheme(ResolveInfo r, PackageManager pm, String action) {
		// Works like addLauncherTheme, but since this list has no index, it checks for duplicates
		// by a linear search over otherThemes by package name.
		String pkg = r.activityInfo.packageName;
		Resources resources = loadResources(pkg, pm);
		if (resources == null) {
			return;
		}
		ThemeEntry entry = new ThemeEntry();
		try {
			entry.packageName = pkg;
			entry.activityName = r.activityInfo.name;
			entry.title = r.loadLabel(pm);
			entry.icon = r.loadIcon(pm);
			entry.isTheme = true;
			entry.action = action;

			boolean known = false;
			for (int i = 0; i < otherThemes.size(); i++) {
				if (pkg.equals(((ThemeEntry) otherThemes.get(i)).packageName)) {
					known = true;
					break;
				}
			}
			if (!known) {
				otherThemes.add(entry);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private Resources loadResources(String pkg, PackageManager pm) {
		// Returns null when pkg or pm is null or the package is not found; callers then skip the
		// package.
		Resources res = null;
		if (pkg != null) {
			if (pm == null) {
				return res;
			}

			try {
				res = pm.getResourcesForApplication(pkg);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		return res;
	}

	public ThemeEntry getEntry(String packageName) {
		// Null before the first scan or for a package not in the index; the built-in entry is
		// never returned because it is not indexed.
		return themeIndex != null ? (ThemeEntry) themeIndex.get(packageName)
				: null;
	}

	/**
	 * For example, the built-in entry gives "com.elrilia.nextlauncher/com.elrilia.nextlauncher.theme".
	 */
	public static String buildKey(ThemeEntry e) {
		// A null entry gives null, which reloadPackage passes on unchanged.
		if (e == null) {
			return null;
		} else {
			return e.packageName + "/" + e.activityName;
		}
	}

}
