/*
 * Keeps an in-memory list of launcher theme packages found by querying the package manager for
 * activities that handle the native, in-app-billing and legacy theme actions. Installed themes go
 * into infos, with a built-in default entry first, and a second scan fills candidates. Both lists
 * share infoByPackage, the map used to skip duplicate packages, so whichever reload ran last
 * decides what the map holds. addThemePackage, removeThemePackage and forgetThemePackage update
 * infos and the wallpaper repository as packages come and go. loadInstalledThemes turns the
 * candidates into Theme objects for packages that also declare the THEME_SCENE category and need
 * no payment.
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
import java.util.Iterator;
import java.util.List;

public class ThemeRepository {
	/**
	 * Installed theme entries, built by reloadThemeInfos; the built-in default entry is always the
	 * first element after a reload.
	 */
	private ArrayList infos;
	/**
	 * Maps a package name to its entry. Both reload methods clear and refill it, so after
	 * getCandidateInfos it covers candidates rather than infos.
	 */
	private HashMap infoByPackage;
	private Context context;
	private ArrayList candidates;
	/**
	 * The Theme objects built by loadInstalledThemes; getCachedThemes returns this list itself,
	 * not a copy.
	 */
	private ArrayList themes;

	public ThemeRepository(Context context) {
		this.context = context;
		infos = new ArrayList();
		candidates = new ArrayList();
		themes = new ArrayList();
	}

	private Resources loadResources(String packageName, PackageManager packageManager) {
		Resources resources = null;
		if (packageName != null && packageManager != null) {
			try {
				// A package that is not installed is logged and yields null, which makes both add
				// helpers skip it.
				resources = packageManager.getResourcesForApplication(packageName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return resources;
	}

	public static String componentKey(ThemeEntry entry) {
		if (entry != null) {
			// For an entry with package "a.b" and activity "a.b.Main", the key is "a.b/a.b.Main";
			// a null entry gives null.
			return entry.packageName + "/" + entry.activityName;
		}
		return null;
	}

	private void registerWallpaperPackage(ResolveInfo resInfo, PackageManager packageManager) {
		String packageName = resInfo.activityInfo.packageName;
		// The activity's label, not its class name, is passed to the wallpaper repository as the
		// class name argument.
		String className = resInfo.activityInfo.loadLabel(packageManager).toString();
		Resources resources = loadResources(packageName, packageManager);
		WallpaperRepository wallpaperRepository = LauncherApplication.getInstance().getWallpaperRepository();
		// Called before adding; its return value is discarded.
		wallpaperRepository.getWallpapers();
		wallpaperRepository.addWallpapersFromArray(resources, packageName, "wallpapers", className);
	}

	private void addThemeInfo(ResolveInfo info, PackageManager packageManager, String from) {
		String packageName = info.activityInfo.packageName;
		Resources resources = loadResources(packageName, packageManager);
		if (resources != null) {
			ThemeEntry entry = new ThemeEntry();
			try {
				entry.packageName = packageName;
				entry.activityName = info.activityInfo.name;
				entry.title = info.loadLabel(packageManager);
				entry.icon = info.loadIcon(packageManager);
				entry.isTheme = true;
				entry.action = from;
				// Only the first activity seen for a package is kept, so the order of the queries
				// decides which action a package is recorded under.
				if (!infoByPackage.containsKey(packageName)) {
					infos.add(entry);
					infoByPackage.put(packageName, entry);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean hasThemePackage(String packageName) {
		PackageManager pm = LauncherApplication.getInstance().getApplicationContext().getPackageManager();
		Intent intent = new Intent("com.elrilia.nextlauncher.theme", null);
		// Only activities that also declare the THEME_SCENE category count here, which is narrower
		// than the queries reloadThemeInfos makes.
		intent.addCategory("android.intent.category.THEME_SCENE");
		List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
		Iterator<ResolveInfo> it = list.iterator();
		while (it.hasNext()) {
			ResolveInfo resInfo = it.next();
			if (resInfo.activityInfo != null && resInfo.activityInfo.packageName != null
					&& resInfo.activityInfo.packageName.equals(packageName)) {
				return true;
			}
		}
		Intent inappIntent = new Intent("com.elrilia.nextlauncher.theme.INAPPBILLING", null);
		inappIntent.addCategory("android.intent.category.THEME_SCENE");
		List<ResolveInfo> inappList = pm.queryIntentActivities(inappIntent, 0);
		Iterator<ResolveInfo> inappIterator = inappList.iterator();
		while (inappIterator.hasNext()) {
			ResolveInfo resInfo = inappIterator.next();
			if (resInfo.activityInfo != null && resInfo.activityInfo.packageName != null
					&& resInfo.activityInfo.packageName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	private void addCandidate(ResolveInfo info, PackageManager packageManager, String from) {
		String packageName = info.activityInfo.packageName;
		Resources resources = loadResources(packageName, packageManager);
		if (resources != null) {
			ThemeEntry entry = new ThemeEntry();
			try {
				entry.packageName = packageName;
				entry.activityName = info.activityInfo.name;
				entry.title = info.loadLabel(packageManager);
				entry.icon = info.loadIcon(packageManager);
				entry.isTheme = true;
				entry.action = from;
				// Uses the same duplicate check as addThemeInfo, but adds the entry to candidates
				// instead of infos.
				if (!infoByPackage.containsKey(packageName)) {
					candidates.add(entry);
					infoByPackage.put(packageName, entry);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void reloadThemeInfos() {
		if (infoByPackage != null) {
			infoByPackage.clear();
		} else {
			infoByPackage = new HashMap();
		}
		if (infos.size() > 0) {
			infos.clear();
		}
		// The default entry goes into infos but not into infoByPackage, so forgetThemePackage
		// cannot remove it and addThemePackage rejects its package name explicitly.
		ThemeEntry defaultThemeEntry = new ThemeEntry();
		defaultThemeEntry.isTheme = true;
		defaultThemeEntry.packageName = "com.elrilia.nextlauncher";
		defaultThemeEntry.activityName = "com.elrilia.nextlauncher.theme";
		defaultThemeEntry.title = context.getString(R.string.theme_ui30);
		defaultThemeEntry.icon = context.getResources().getDrawable(R.drawable.icon);
		infos.add(defaultThemeEntry);

		Intent themeIntent = new Intent("com.elrilia.nextlauncher.theme");
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> themeList = packageManager.queryIntentActivities(themeIntent, 0);
		int count = themeList.size();
		for (int i = 0; i < count; i++) {
			ResolveInfo resInfo = themeList.get(i);
			addThemeInfo(resInfo, packageManager, "com.elrilia.nextlauncher.theme");
		}
		Intent inAppbillingIntent = new Intent("com.elrilia.nextlauncher.theme.INAPPBILLING");
		List<ResolveInfo> inAppbillingList = packageManager.queryIntentActivities(inAppbillingIntent, 0);
		count = inAppbillingList.size();
		for (int i = 0; i < count; i++) {
			ResolveInfo resInfo = inAppbillingList.get(i);
			addThemeInfo(resInfo, packageManager, "com.elrilia.nextlauncher.theme");
		}
		// Legacy theme packages are scanned last, so a package that also answers a native action
		// keeps its native entry.
		Intent oldIntent = new Intent("com.gau.go.launcherex.theme");
		List<ResolveInfo> oldList = packageManager.queryIntentActivities(oldIntent, 0);
		count = oldList.size();
		for (int i = 0; i < count; i++) {
			ResolveInfo resInfo = oldList.get(i);
			addThemeInfo(resInfo, packageManager, "com.gau.go.launcherex.theme");
		}
	}

	private void unregisterWallpaper(String packageName) {
		LauncherApplication.getInstance().getWallpaperRepository().removeWallpapersOfPackage(packageName);
	}

	private void reloadCandidates() {
		if (infoByPackage != null) {
			infoByPackage.clear();
		} else {
			infoByPackage = new HashMap();
		}
		if (candidates.size() > 0) {
			candidates.clear();
		}
		Intent intent = new Intent("com.elrilia.nextlauncher.theme");
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> resList = packageManager.queryIntentActivities(intent, 0);
		int count = resList.size();
		for (int i = 0; i < count; i++) {
			ResolveInfo resInfo = resList.get(i);
			addCandidate(resInfo, packageManager, "com.elrilia.nextlauncher.theme");
		}
		Intent inappIntent = new Intent("com.elrilia.nextlauncher.theme.INAPPBILLING");
		List<ResolveInfo> inappList = packageManager.queryIntentActivities(inappIntent, 0);
		count = inappList.size();
		for (int i = 0; i < count; i++) {
			ResolveInfo resInfo = inappList.get(i);
			addCandidate(resInfo, packageManager, "com.elrilia.nextlauncher.theme");
		}
	}

	public ArrayList getThemeInfos() {
		// Once loaded, infos always holds the default entry, so later calls return the cached list
		// without scanning again. Callers get a shallow copy, so changing that list leaves infos
		// unchanged.
		if (this.infos != null && this.infos.size() < 1) {
			reloadThemeInfos();
		}
		return new ArrayList(this.infos);
	}

	public ArrayList getThemeInfos(boolean rebuild) {
		if (rebuild) {
			reloadThemeInfos();
		} else if (this.infos != null && this.infos.size() < 1) {
			reloadThemeInfos();
		}
		return new ArrayList(this.infos);
	}

	public ArrayList getCandidateInfos() {
		// candidates is created in the constructor and is never null, so every call rescans the
		// package manager.
		if (this.candidates != null) {
			reloadCandidates();
		}
		return new ArrayList(this.candidates);
	}

	public boolean addThemePackage(String packageName) {
		boolean hasAddedPackage = false;
		// If the map was never built, getThemeInfos builds it first.
		if (this.infoByPackage == null) {
			getThemeInfos();
		}
		if (packageName == null || this.infoByPackage == null
				|| "com.elrilia.nextlauncher".equals(packageName) || this.infoByPackage.containsKey(packageName)) {
			return hasAddedPackage;
		}
		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent("com.elrilia.nextlauncher.theme");
		intent.setPackage(packageName);
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 32);
		// Tries the native action first, then in-app billing, then the legacy action. Only the
		// first resolved activity is used. The result is true once an activity resolves, even if
		// addThemeInfo skipped it because its resources could not be loaded.
		if (list == null || list.size() == 0) {
			Intent inappIntent = new Intent("com.elrilia.nextlauncher.theme.INAPPBILLING");
			inappIntent.setPackage(packageName);
			list = packageManager.queryIntentActivities(inappIntent, 32);
		}
		if (list != null && list.size() > 0) {
			ResolveInfo resolveInfo = list.get(0);
			addThemeInfo(resolveInfo, packageManager, "com.elrilia.nextlauncher.theme");
			registerWallpaperPackage(resolveInfo, packageManager);
			hasAddedPackage = true;
		} else {
			Intent goThemeIntent = new Intent("com.gau.go.launcherex.theme");
			goThemeIntent.setPackage(packageName);
			List<ResolveInfo> themeList = packageManager.queryIntentActivities(goThemeIntent, 32);
			if (themeList != null && themeList.size() > 0) {
				ResolveInfo resolveInfo = themeList.get(0);
				addThemeInfo(resolveInfo, packageManager, "com.gau.go.launcherex.theme");
				this.registerWallpaperPackage(resolveInfo, packageManager);
				hasAddedPackage = true;
			}
		}
		return hasAddedPackage;
	}

	public ArrayList getCachedThemes() {
		return themes;
	}

	public boolean removeThemePackage(String packageName) {
		boolean hasRemovedPackage = false;
		if (packageName != null && this.infoByPackage != null) {
			// The package is forgotten and then looked up again. The method returns true only if
			// the package still resolves as a theme. In that case the settings get its new
			// component key; otherwise they get null.
			forgetThemePackage(packageName);
			hasRemovedPackage = addThemePackage(packageName);
			ThemeEntry entry = getThemeInfo(packageName);
			LauncherApplication.getSettingsManager().updateThemeComponent(componentKey(entry));
		}
		return hasRemovedPackage;
	}

	public int getThemeCount() {
		if (this.themes != null) {
			return this.themes.size();
		}
		return 0;
	}

	public boolean forgetThemePackage(String packageName) {
		// The package's wallpapers are unregistered even when the package was never recorded as a
		// theme.
		unregisterWallpaper(packageName);
		boolean hasForgotten = false;
		if (this.infoByPackage != null && this.infoByPackage.containsKey(packageName)) {
			ThemeEntry entry = (ThemeEntry) this.infoByPackage.remove(packageName);
			if (entry != null) {
				this.infos.remove(entry);
			}
			hasForgotten = true;
		}
		return hasForgotten;
	}

	public ThemeEntry getThemeInfo(String packageName) {
		if (this.infoByPackage != null)
			return ((ThemeEntry) this.infoByPackage.get(packageName));
		return null;
	}

	public ArrayList loadInstalledThemes() {
		if (this.themes.size() > 0) {
			this.themes.clear();
		}
		// Rebuilds candidates and replaces infoByPackage. Each candidate then becomes a Theme only
		// if it declares THEME_SCENE and, after its config is loaded, ThemePayUtils reports that
		// no payment is needed.
		getCandidateInfos();
		int count = this.candidates.size();
		for (int i = 0; i < count; i++) {
			ThemeEntry entry = (ThemeEntry) this.candidates.get(i);
			String packageName = entry.packageName;
			if (ThemeRepository.hasThemePackage(packageName)) {
				Theme theme = new Theme(packageName);
				ThemePayUtils.loadThemeConfig(theme, context);
				if (!ThemePayUtils.isNeedPay(context, theme)) {
					this.themes.add(theme);
				}
			}
		}
		return this.themes;
	}
}
