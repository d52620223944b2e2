/*
 * Central lookup and switching point for launcher themes. It keeps the selected theme package,
 * restoring it from preferences at construction and falling back to the launcher's own package
 * when that package is no longer installed. Theme lists are built by querying the package manager
 * for theme intent actions into the shared themeMap, which the locker and wallpaper list builders
 * also replace, so getTheme answers from whichever list was built last. Applying a theme is
 * delegated to the application-level theme manager, and every preference access first
 * re-initialises the shared PreferenceUtil to the right file.
 */
package com.elrilia.framework;

import com.elrilia.util.ToastHelper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.util.Log;

import com.elrilia.nextlauncher.LauncherActivity;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.lite.LiteConfig;
import com.elrilia.nextlauncher.theme.ThemeQuery;
import com.elrilia.nextlauncher.themeManager.ThemeRequest;
import com.elrilia.nextlauncher.wallpaper.live.LiveWallpaperInfo;
import com.elrilia.theme.Theme;
import com.elrilia.theme.info.bean.ThemeBean;
import com.elrilia.theme.info.locker.LockerThemeRegistry;
import com.elrilia.util.AppUtils;
import com.elrilia.util.PreferenceUtil;
import com.elrilia.util.ItemComparator;
import com.elrilia.util.ThemePayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ThemeManager {

	/**
	 * Lazily created singleton; getInstance is synchronized so only one is ever built.
	 */
	private static ThemeManager instance;
	private String currentThemePackage = null;
	/**
	 * Package name to Theme for the most recently built list; replaced wholesale by loadThemeMap,
	 * getLockerThemes and getWallpaperThemes, and null until one of them runs.
	 */
	private ConcurrentHashMap themeMap = null;
	/**
	 * Set only by the constructor, to a stored theme that was no longer installed; cleared by
	 * clearLastThemePackage.
	 */
	private String lastThemePackage = null;
	/**
	 * Application context, also read by the background tasks in this package.
	 */
	Context context = null;
	/**
	 * Package treated as the default theme; not final because the static block swaps it for lite
	 * builds, so compare against this field rather than the constants below.
	 */
	public static String launcherPackage = "com.elrilia.nextlauncher";
	/** The launcher's own resource package, which is also the default theme. */
	public static final String SELF_PACKAGE = "com.elrilia.nextlauncher";
	public static final String DEFAULT_THEME_PACKAGE = SELF_PACKAGE;
	public static final String DEFAULT_PACKAGE = SELF_PACKAGE;
	public static final String DEFAULT_THEME = SELF_PACKAGE;

	static {
		if (LiteConfig.isLite) {
			launcherPackage = "com.elrilia.nextlauncher.trial";
		}
	}

	/**
	 * Reads the stored selection from the scene-mode or normal preference file depending on
	 * ModelFlags.getModel(), defaulting to launcherPackage.
	 */
	private ThemeManager() {
		context = LauncherApplication.getInstance().getApplicationContext();
		PreferenceUtil pref = PreferenceUtil.getInstance();
		if (ModelFlags.getModel()) {
			pref.init(context, Context.MODE_PRIVATE, "com.elrilia.nextlauncher.theme.scene");
			currentThemePackage = pref.getString("com.elrilia.nextlauncher.theme", launcherPackage);
		} else {
			pref.init(context, Context.MODE_PRIVATE, "com.elrilia.nextlauncher.theme");
			currentThemePackage = pref.getString("com.elrilia.nextlauncher.theme", launcherPackage);
		}
		// If the stored theme was uninstalled, the old name goes to lastThemePackage, the
		// selection falls back to the default, and the fallback is written under the same key into
		// the file named sharedPrefrences_default_name.
		boolean installed = AppUtils.isPackageInstalled(context,
				currentThemePackage);
		if (!installed) {
			lastThemePackage = currentThemePackage;
			currentThemePackage = launcherPackage;
			pref.init(context, Context.MODE_PRIVATE,
					"sharedPrefrences_default_name");
			pref.putString("com.elrilia.nextlauncher.theme", launcherPackage);
		}
	}

	/**
	 * Sorts the list by each item's install time, oldest first: ItemComparator gets the method
	 * name getThemeInstalledTime plus the PackageManager as its single argument. Any failure is
	 * only logged and the list is returned as it stands.
	 */
	private ArrayList sortThemesByInstallTime(ArrayList al) {
		PackageManager pm = context.getPackageManager();
		Class[] class1 = new Class[] { PackageManager.class };
		Object[] object = new Object[] { pm };
		try {
			ItemComparator.sortByTime(al, "getThemeInstalledTime", class1, object,
					"ASC");
		} catch (Exception e) {
			Log.i("ThemeManager",
					"getAllInstalledThemeInfos when sort " + e.getMessage());
		}
		return al;
	}

	/**
	 * Handles a removed theme package: it is dropped from themeMap, and if it was the selected
	 * theme the default is applied. currentThemePackage is left unchanged because
	 * applyThemeIfInstalled does not store the choice.
	 */
	private void removeTheme(int flag, String pkgName) {
		if (pkgName != null) {
			if (themeMap != null) {
				themeMap.remove(pkgName);
			}
			if (currentThemePackage != null
					&& currentThemePackage.equals(pkgName)) {
				applyThemeIfInstalled(launcherPackage, true);
			}
		}
	}

	/**
	 * Adds two store placeholder entries of theme type 5 so they are listed even when not
	 * installed; their preview asset names switch to the 3D variants in scene mode. loadThemeMap
	 * calls this before scanning packages, so an installed theme with the same package replaces
	 * its placeholder.
	 */
	private void addClassicThemes(Map themes, Context context, boolean scene) {
		Theme classicTheme = new Theme(
				"com.elrilia.nextlauncher.theme.classic");
		classicTheme.setThemeType(5);
		classicTheme.setName(context.getResources().getString(
				R.string.theme_classic));
		classicTheme
				.setDownUrl("https://play.google.com/store/apps/details?id=com.elrilia.nextlauncher.theme.classic");

		Theme classicTheme2 = new Theme(
				"com.elrilia.nextlauncher.theme.classic2");
		classicTheme2.setThemeType(5);
		classicTheme2.setName(context.getResources().getString(
				R.string.theme_ui20));
		classicTheme2
				.setDownUrl("https://play.google.com/store/apps/details?id=com.elrilia.nextlauncher.theme.classic2");

		if (scene) {
			classicTheme.setPreviewMain("theme_thumb_classic_3d");
			classicTheme2.setPreviewMain("theme_thumb_ui20_3d");
		} else {
			classicTheme.setPreviewMain("theme_thumb_classic");
			classicTheme2.setPreviewMain("theme_thumb_ui20");
		}

		if (classicTheme != null) {
			themes.put("com.elrilia.nextlauncher.theme.classic", classicTheme);
		}
		if (classicTheme2 != null) {
			themes.put("com.elrilia.nextlauncher.theme.classic2", classicTheme2);
		}
	}

	/**
	 * Any exception from the check counts as not installed instead of propagating.
	 */
	public static boolean isThemeInstalled(Context context, String pkgName) {
		boolean result = false;
		try {
			result = AppUtils.isPackageInstalled(context, pkgName);
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Always returns true, so switchTheme always goes on to store the choice. The Theme reads its
	 * metadata only if it has not already, and the skip-reload and app-filter flags are reset
	 * before the application-level manager performs the change with the three flags passed
	 * through.
	 */
	private boolean applyTheme(String packageName, boolean needAnim,
			boolean showLoader, boolean sendIntent) {
		boolean result = true;
		Theme theme = new Theme(packageName);
		if (!theme.isReadInfo()) {
			theme.readThemeInfomation(LauncherApplication.getInstance().getApplicationContext());
		}
		LauncherActivity.skipThemeReload = false;
		ComponentInfoMap.setAppFilterMode(false);
		LauncherApplication.getThemeManager().changeTheme(theme, needAnim, showLoader, sendIntent);
		return result;

	}

	/**
	 * Finds the raw dex resources of an app-style theme. A string array classes_dex_files lists
	 * raw resource names, each resolved to an id, with 0 for a missing one; without that array a
	 * single raw resource named classes is used. Example: an array of two names gives two ids in
	 * that order; no array and no classes resource, or an empty array, gives an empty int array.
	 */
	private static int[] getDexResourceIds(Context context, ThemeBean tb) {
		int[] dexResIds = new int[0];
		int resId = context.getResources().getIdentifier("classes_dex_files",
				"array", tb.getPackageName());
		if (resId == 0) {
			resId = context.getResources().getIdentifier("classes", "raw",
					tb.getPackageName());
			if (resId != 0) {
				dexResIds = new int[] { resId };
			}
		} else {
			String[] names = context.getResources().getStringArray(resId);
			if (names.length != 0) {
				dexResIds = new int[names.length];
				for (int i = 0; i < names.length; i++) {
					resId = context.getResources().getIdentifier(names[i],
							"raw", tb.getPackageName());
					dexResIds[i] = resId;
				}
			}
		}
		return dexResIds;
	}

	/**
	 * Builds a ThemeBean from string resources inside the theme package, read through a package
	 * context. Each field is set only when its resource exists, so missing resources leave the
	 * bean's defaults. Flags use two conventions: isapp, iscustombg, emergencyunlock and
	 * restart_on_replaced are true only for the string 1, the others only for the string true.
	 */
	public static ThemeBean loadThemeBean(Context context, String packageName) {
		ThemeBean tb = null;
		try {
			int resId = 0;

			context = context.getApplicationContext();

			Context appContext;
			// For a package that is not installed, createPackageContext throws
			// NameNotFoundException before tb is created, so the outer handler leads to a null
			// result.
			try {
				appContext = context.createPackageContext(packageName,
						Context.CONTEXT_IGNORE_SECURITY);
			} catch (NullPointerException e) {
				e.printStackTrace();
				return null;
			}
			tb = new ThemeBean();
			tb.setPackageName(packageName);
			tb.setVersionCode(getVersionCode(appContext, packageName));

			String name = null;
			resId = appContext.getResources().getIdentifier("theme_name",
					"string", packageName);
			if (resId != 0) {
				name = appContext.getResources().getString(resId);
				tb.name = name;
			}

			String author = null;
			resId = appContext.getResources().getIdentifier("author", "string",
					packageName);
			if (resId != 0) {
				author = appContext.getResources().getString(resId);
				tb.setAuthor(author);
			}

			String email = null;
			resId = appContext.getResources().getIdentifier("email", "string",
					packageName);
			if (resId != 0) {
				email = appContext.getResources().getString(resId);
				tb.setEmail(email);
			}

			String homepage = null;
			resId = appContext.getResources().getIdentifier("homepage",
					"string", packageName);
			if (resId != 0) {
				homepage = appContext.getResources().getString(resId);
				tb.setHomepage(homepage);
			}

			String architecture = null;
			resId = appContext.getResources().getIdentifier("architecture",
					"string", packageName);
			if (resId != 0) {
				architecture = appContext.getResources().getString(resId);
				int ar = 0;
				try {
					// A non-numeric value is stored as 0: the string 2 gives 2, abc gives 0.
					ar = Integer.valueOf(architecture);
				} catch (Exception e) {
					ar = 0;
					e.printStackTrace();
				}
				tb.setArchitecture(ar);
			}

			tb.setVersionName(getVersionName(appContext, packageName));

			resId = appContext.getResources().getIdentifier("isapp", "string",
					packageName);
			if (resId != 0) {
				String str = appContext.getResources().getString(resId);
				boolean isapp = (str != null && str
						.equals("1"));
				tb.setApp(isapp);
			}

			// The custom-background flag is read only for app-style themes and defaults to false
			// for them.
			if (tb.isApp()) {
				tb.setCustomBg(false);
				resId = appContext.getResources().getIdentifier("iscustombg",
						"string", packageName);
				if (resId != 0) {
					String str = appContext.getResources().getString(resId);
					boolean iscustombg = (str != null && str
							.equals("1"));
					tb.setCustomBg(iscustombg);
				}
			}

			resId = appContext.getResources().getIdentifier("emergencyunlock",
					"string", packageName);
			if (resId != 0) {
				String val = appContext.getResources().getString(resId);
				tb.setEmergencyUnlock((val != null && val
						.equals("1")));
			}

			resId = appContext.getResources().getIdentifier("restart_on_replaced", "string", packageName);
			if (resId != 0) {
				String val = appContext.getResources().getString(resId);
				tb.setRestartOnReplaced((val != null && val.equals("1")));
			}
			resId = appContext.getResources().getIdentifier("hasMusic", "string",
					packageName);
			if (resId != 0) {
				String val = appContext.getResources().getString(resId);
				tb.setHasMusic((val != null && val.equals("true")));
			}

			resId = appContext.getResources().getIdentifier("hasSetting",
					"string", packageName);
			if (resId != 0) {
				String val = appContext.getResources().getString(resId);
				tb.setHasSetting((val != null && val.equals("true")));
			}
			
			resId = appContext.getResources().getIdentifier("theme_new", "string", packageName);
			if (resId != 0) {
				String val = appContext.getResources().getString(resId);
				tb.setThemeNew((val != null && val.equals("true")));
			}

			resId = appContext.getResources().getIdentifier(
					"isGetJar", "string", packageName);
			if (resId != 0) {
				String val = appContext.getResources().getString(resId);
				tb.setGetJar((val != null && val.equals("true")));
			}
			// The purchased flag comes from a preference file named after the theme package,
			// defaulting to false.
			SharedPreferences sp = appContext.getSharedPreferences(
					packageName, Context.MODE_WORLD_READABLE);
			if (sp != null)
				tb.setPurchased(sp.getBoolean(
						"purchased", false));
			resId = appContext.getResources().getIdentifier(
					"google_paid", "string", packageName);
			if (resId != 0) {
				String val = appContext.getResources().getString(resId);
				tb.setGooglePaid((val != null && val.equals("true")));
			}

			// App-style themes also get their dex resource ids and a root view class name, which
			// defaults to the package plus .view.RootView, so package a.b gives a.b.view.RootView.
			if (tb.isApp()) {
				tb.setDexResourceIds(getDexResourceIds(appContext, tb));
				resId = appContext.getResources().getIdentifier("rootView",
						"string", packageName);
				if (resId != 0) {
					String val = appContext.getResources().getString(resId);
					tb.setRootView(val);
				} else {
					tb.setRootView(packageName + ".view.RootView");
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			tb.setLoadFailed(true);
		}
		return tb;
	}
	
	public static synchronized ThemeManager getInstance() {
		if (instance == null) {
			instance = new ThemeManager();
		}
		return instance;
	}
	
	/**
	 * Returns an empty string when the package cannot be found.
	 */
	private static String getVersionName(Context context, String pkgName) {
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(pkgName,
					0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "";
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Returns 0 when the package cannot be found.
	 */
	private static int getVersionCode(Context context, String pkgName) {
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(pkgName,
					0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			versionCode = 0;
			e.printStackTrace();
		}
		return versionCode;
	}
	
	/**
	 * Compares against the runtime launcherPackage, so in lite builds only the lite package
	 * matches.
	 */
	public static boolean isLauncherPackage(String packageName) {
		return launcherPackage.equals(packageName);
	}

	/**
	 * One-shot read of the restore marker: returns the stored value and immediately writes false,
	 * so a second call returns false until something sets it again; commit writes before the
	 * method returns.
	 */
	private boolean consumeRestoreFlag() {
		boolean ret = false;
		SharedPreferences sp = LauncherApplication.getInstance()
				.getApplicationContext().getSharedPreferences("isRestore",
						Context.MODE_PRIVATE);
		if (sp != null) {
			ret = sp.getBoolean("isRestore", false);
			sp.edit().putBoolean("isRestore", false).commit();
		}
		return ret;
	}

	/**
	 * Delegates to ThemeQuery with query kind 2 and the given request.
	 */
	public ArrayList getThemesByRequest(ThemeRequest request) {
		ArrayList list = (ArrayList) ThemeQuery.query(context, request, 2);
		return list;
	}

	/**
	 * Lists installed themes without store placeholders, in the mode chosen by
	 * ModelFlags.getModel().
	 */
	public ArrayList getAllThemes(boolean getjar) {
		ArrayList themeList = getSortedThemes(getjar, false, ModelFlags.getModel());
		return themeList;
	}

	/**
	 * Orders a freshly loaded map: the default launcher theme first, then packages with the
	 * launcher's own theme prefix (store placeholders included), then those with the second
	 * theme-action prefix, then the rest, each group oldest-installed first. Example: themes X
	 * with the own prefix, Y with the second prefix and Z with neither give default, X, Y, Z.
	 */
	public ArrayList getSortedThemes(boolean getjar, boolean installStore,
			boolean scene) {
		ConcurrentHashMap themes = loadThemeMap(false, getjar, installStore,
				scene);
		ArrayList themeList = new ArrayList(themes.values());
		ArrayList sortedThemeList = new ArrayList();
		ArrayList<Theme> tempList = themeList;
		Theme currentTheme = null;
		ArrayList freeTheme = new ArrayList();
		ArrayList paidTheme = new ArrayList();
		ArrayList others = new ArrayList();
		for (Theme theme : tempList) {
			if (theme.getPackageName().startsWith("com.elrilia.nextlauncher.theme")) {
				freeTheme.add(theme);
				continue;
			}
			if (theme.getPackageName().equals(launcherPackage)) {
				currentTheme = theme;
				continue;
			}
			if (theme.getPackageName().startsWith("com.gau.go.launcherex.theme")) {
				paidTheme.add(theme);
				continue;
			}
			others.add(theme);
		}

		freeTheme = sortThemesByInstallTime(freeTheme);
		paidTheme = sortThemesByInstallTime(paidTheme);
		others = sortThemesByInstallTime(others);
		sortedThemeList.add(currentTheme);
		sortedThemeList.addAll(freeTheme);
		sortedThemeList.addAll(paidTheme);
		sortedThemeList.addAll(others);

		return sortedThemeList;
	}

	/**
	 * Rebuilds themeMap from scratch and returns a copy, so callers can iterate while a later call
	 * replaces the shared map; synchronized so two rebuilds never interleave. Entries go in this
	 * order, later ones overwriting earlier ones with the same package: placeholders if
	 * installStore, launcher theme action, second theme action if getjar, in-app billing action,
	 * and finally the default theme. Scene mode uses type 8 instead of 1 and filters the first and
	 * third action groups.
	 */
	public synchronized ConcurrentHashMap loadThemeMap(boolean max_img,
			boolean getjar, boolean installStore, boolean scene) {
		if (themeMap != null) {
			themeMap.clear();
			themeMap = null;
		}
		themeMap = new ConcurrentHashMap();
		List<Theme> scenes = null;
		int type = 1;
		if (scene) {
			type = 8;
			// The scene config list is fetched only in scene mode, and the filtering loops below
			// read it only then.
			scenes = ThemeQuery.query(context, null, 9);
		}

		Intent themeIntent = new Intent("com.elrilia.nextlauncher.theme");
		themeIntent.addCategory(Intent.CATEGORY_DEFAULT);
		PackageManager pm = context.getPackageManager();

		// Prepared up front but put last, so the default theme always owns the launcherPackage
		// key.
		Theme defaultTheme = new Theme(launcherPackage);
		defaultTheme.setIsSceneMode(scene);
		defaultTheme.setThemeType(type);
		defaultTheme.readThemeInfomation(context);

		if (installStore) {
			addClassicThemes(themeMap, context, scene);
		}
		List themeInfos = pm.queryIntentActivities(themeIntent,
				PackageManager.GET_SIGNATURES);
		for (Iterator iterator = themeInfos.iterator(); iterator.hasNext();) {
			ResolveInfo ri = (ResolveInfo) iterator.next();
			String pkgName = ri.activityInfo.packageName.toString();
			Theme theme = new Theme(pkgName);
			theme.setIsSceneMode(scene);
			if (scene) {
				// In scene mode only themes with the scene category or listed in the scene config are kept
				boolean isScene = false;
				// A match with no intent filter is dropped in scene mode. A package found only
				// through the scene config is flagged for upgrade and borrows that entry's preview
				// and picture URL.
				if (ri.filter != null) {
					if (ri.filter.hasCategory("android.intent.category.THEME_SCENE")) {
						isScene = true;
					} else {
						for (Theme theme2 : scenes) {
							if (pkgName.equals(theme2.getPackageName())) {
								isScene = true;
								theme.setNeedUpgrade(true);
								theme.addPreview(theme2.getPreviewMain());
								theme.setPreviewMain(theme2.getPreviewMain());
								theme.setPicUrl(theme2.getPicUrl());
								break;
							}
						}
					}
				}
				if (!isScene) {
					continue;
				}
			}
			theme.setThemeType(type);
			theme.readThemeInfomation(context);
			theme.setName(ri.loadLabel(pm).toString());
			if (pkgName != null && theme != null)
				themeMap.put(pkgName, theme);
		}

		if (getjar) {
			// These themes always get type 1 and are not scene-filtered; an optional theme_info
			// string is read from the package resources, and a failure there is only logged.
			Intent paidThemeIntent = new Intent("com.gau.go.launcherex.theme");
			List paidThemes = pm.queryIntentActivities(paidThemeIntent,
					PackageManager.MATCH_DEFAULT_ONLY);
			for (Iterator iterator = paidThemes.iterator(); iterator.hasNext();) {
				ResolveInfo ri = (ResolveInfo) iterator.next();
				String pkgName = ri.activityInfo.packageName.toString();
				Theme theme = new Theme(pkgName);
				theme.setThemeType(1);
				theme.readThemeInfomation(context);
				try {
					Resources r = pm.getResourcesForApplication(pkgName);
					int infoId = r.getIdentifier("theme_info", "string",
							pkgName);
					if (infoId > 0) {
						String info = r.getString(infoId);
						theme.setThemeInfo(info);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				theme.setName(ri.loadLabel(pm).toString());
				if (pkgName != null && paidThemes != null)
					themeMap.put(pkgName, theme);
			}
		}

		// In-app billing themes follow the same scene rule, but a config match only flags the
		// upgrade without copying previews; ThemePayUtils then loads their payment settings.
		Intent paidLauncherIntent = new Intent(
				"com.elrilia.nextlauncher.theme.INAPPBILLING");
		List paidThemes = pm.queryIntentActivities(paidLauncherIntent,
				PackageManager.GET_SIGNATURES);
		for (Iterator iterator = paidThemes.iterator(); iterator.hasNext();) {
			ResolveInfo ri = (ResolveInfo) iterator.next();
			String pkgName = ri.activityInfo.packageName.toString();
			Theme theme = new Theme(pkgName);
			if (scene) {
				boolean isScene = false;
				if (ri.filter != null) {
					if (ri.filter.hasCategory("android.intent.category.THEME_SCENE")) {
						isScene = true;
					} else {
						for (Theme theme2 : scenes) {
							if (pkgName.equals(theme2.getPackageName())) {
								isScene = true;
								theme.setNeedUpgrade(true);
								break;
							}
						}
					}
				}
				if (!isScene) {
					continue;
				}
			}
			theme.setThemeType(type);
			theme.readThemeInfomation(context);
			theme.setName(ri.loadLabel(pm).toString());
			ThemePayUtils.loadThemeConfig(theme, context);
			if (pkgName != null && paidThemes != null)
				themeMap.put(pkgName, theme);
		}

		if (defaultTheme != null) {
			themeMap.put(launcherPackage, defaultTheme);
		}

		return new ConcurrentHashMap(themeMap);
	}

	/**
	 * Removes the four mix overrides from the current theme-key preference file; switchTheme and
	 * saveCurrentTheme call it so overrides never carry over to a new theme.
	 */
	public void clearMixSettings() {
		PreferenceUtil sp = PreferenceUtil.getInstance();
		sp.init(context, Context.MODE_PRIVATE,
				LauncherApplication.getThemeManager()
						.getThemeKey());
		sp.remove("mix_dock");
		sp.remove("mix_folder");
		sp.remove("mix_icon");
		sp.remove("mix_preview");
	}

	/**
	 * Codes: 2 reloads the theme unless LauncherActivity.skipThemeReload is set, 3 applies and
	 * stores the default, 4 reapplies the selected theme if still installed, 5 applies the default
	 * without storing it; others are ignored. None of these paths animate.
	 */
	public void handleTaskType(int taskType) {
		switch (taskType) {
			case 2:
				if (!LauncherActivity.skipThemeReload) {
					LauncherApplication.getThemeManager().reloadTheme(true);
				}
				break;
			case 3:
				applyTheme(launcherPackage, false, true, false);
				saveCurrentTheme(launcherPackage);
				break;
			case 4:
				if (AppUtils.isPackageInstalled(LauncherApplication
						.getInstance().getApplicationContext(),
						currentThemePackage)) {
					applyTheme(currentThemePackage, false, true, false);
				}
				break;
			case 5:
				applyTheme(launcherPackage, false, true, false);
				break;
			default:
				break;
		}
	}

	/**
	 * Only message 217 is handled: obj carries the removed package name and result is passed
	 * through as removeTheme's flag.
	 */
	public void handleMessage(final int msgId, final int result,
			final Object obj, final List extraData) {
		switch (msgId) {
			case 217 :
				String pkgName = (String) obj;
				removeTheme(result, pkgName);
				break;
			default :
				break;
		}
	}

	/**
	 * Removes one key from the current theme-key preference file.
	 */
	public void clearThemeSettings(String key) {
		PreferenceUtil prefs = PreferenceUtil.getInstance();
		prefs.init(context, Context.MODE_PRIVATE, LauncherApplication
				.getThemeManager().getThemeKey());
		prefs.remove(key);
	}

	/**
	 * The target file is chosen by the theme key when the task runs, not when it is handed over.
	 */
	public void saveThemePreference(final String key, final String value) {
		LauncherApplication.runTask(new SaveThemePrefTask(this, key, value));
	}

	/**
	 * Compares with the theme the application-level manager is showing, not currentThemePackage.
	 * On a switch, mix overrides are cleared, the theme is applied with a loader and sendIntent
	 * set, the choice is stored, and a statistics task is queued.
	 */
	public void switchTheme(String pkg, boolean needAnim) {
		String current = LauncherApplication.getThemeManager().currentTheme
				.getPackageName();
		if (current.equals(pkg)) {
			ToastHelper.show(R.string.theme_already_using);
		} else {
			clearMixSettings();
			if (applyTheme(pkg, needAnim, true, true)) {
				saveCurrentTheme(pkg);
				LauncherApplication.runTask(new ThemeUpdateTask(this, pkg));
			}
		}
	}

	/**
	 * Same as getThemesByRequest but with query kind 9, the kind loadThemeMap uses for the scene
	 * config.
	 */
	public ArrayList getThemeListByType(ThemeRequest request) {
		List list = ThemeQuery.query(context, request, 9);
		return (ArrayList) list;
	}

	/**
	 * Holds only the overrides that are set; empty when none are.
	 */
	public Map getMixSettings() {
		PreferenceUtil sp = PreferenceUtil.getInstance();
		sp.init(context, Context.MODE_PRIVATE, LauncherApplication
				.getThemeManager().getThemeKey());
		Map result = new HashMap();
		String mixIcon = sp.getString("mix_icon", null);
		if (mixIcon != null) {
			result.put("mix_icon", mixIcon);
		}
		String mixPreview = sp.getString("mix_preview", null);
		if (mixPreview != null) {
			result.put("mix_preview", mixPreview);
		}
		String mixDock = sp.getString("mix_dock", null);
		if (mixDock != null) {
			result.put("mix_dock", mixDock);
		}
		String mixFolder = sp.getString("mix_folder", null);
		if (mixFolder != null) {
			result.put("mix_folder", mixFolder);
		}
		return result;
	}

	/**
	 * Null is ignored. Mix overrides are cleared before the new selection is written to the
	 * theme-key file and mirrored in currentThemePackage.
	 */
	public void saveCurrentTheme(String pkgName) {
		if (pkgName != null) {
			clearMixSettings();
			PreferenceUtil pref = PreferenceUtil.getInstance();
			pref.init(LauncherApplication.getInstance()
					.getApplicationContext(), Context.MODE_PRIVATE,
					LauncherApplication.getThemeManager()
							.getThemeKey());
			pref.putString("com.elrilia.nextlauncher.theme", pkgName);
			currentThemePackage = pkgName;
		}
	}

	/**
	 * Does nothing when the package is already selected or not installed; otherwise applies it
	 * with a loader and no intent, without storing it or updating currentThemePackage.
	 */
	public void applyThemeIfInstalled(String packageName, boolean needAnim) {
		if (currentThemePackage != null
				&& currentThemePackage.equals(packageName)) {
			Log.i("applyThemePackage", "curTheme has used " + packageName);
			return;
		}
		if (isThemeInstalled(context, packageName)) {
			applyTheme(packageName, needAnim, true, false);
		}
	}

	/**
	 * Changes the in-memory selection only; nothing is written to preferences.
	 */
	public void setCurrentThemePackage(String currentThemePackage) {
		this.currentThemePackage = currentThemePackage;
	}

	/**
	 * Answers from the last built list; on a miss it builds a type-1 Theme from the package
	 * metadata on every call without caching it.
	 */
	public Theme getTheme(String pkgName) {
		if (pkgName == null) {
			return null;
		}
		if (themeMap != null && themeMap.get(pkgName) != null) {
			return ((Theme) themeMap.get(pkgName));
		} else {
			Theme newTheme = new Theme(pkgName);
			newTheme.setThemeType(1);
			newTheme.readThemeInfomation(context);
			return newTheme;
		}
	}

	/**
	 * Replaces themeMap with type-3 locker entries, so getTheme then finds only these until
	 * another list is built. The default locker entry is added only if the lock screen app is
	 * installed, a random entry only if the locker registry knows that app, then every registered
	 * locker theme by name, in that order in the returned list.
	 */
	public ArrayList getLockerThemes() {
		if (themeMap != null) {
			themeMap.clear();
			themeMap = null;
		}
		themeMap = new ConcurrentHashMap();
		ArrayList arraylist = new ArrayList();
		Theme goLock = new Theme();
		if (AppUtils.isGoScreenLockInstalled(context)) {
			goLock.setThemeType(3);
			goLock.setPackageName("com.evrotia.goscreenlock");
			goLock.setName(context.getString(R.string.theme_default));
			arraylist.add(goLock);
			themeMap.put("com.evrotia.goscreenlock", goLock);
		}
		if (LockerThemeRegistry.getInstance(context).getTheme(
				"com.evrotia.goscreenlock") != null) {
			Theme randomLock = new Theme();
			randomLock.setThemeType(3);
			randomLock.setName(context.getString(R.string.random_locker_theme));
			randomLock
					.setPackageName("com.evrotia.goscreenlock.theme.random");
			arraylist.add(randomLock);
			themeMap.put("com.evrotia.goscreenlock.theme.random", randomLock);
		}
		Map lockerThemeName = LockerThemeRegistry.getInstance(context)
				.getThemeNames();
		for (Iterator iterator = lockerThemeName.keySet().iterator(); iterator
				.hasNext();) {
			// A registry name whose package matches an earlier entry overwrites it in themeMap but
			// is still appended to the list a second time.
			CharSequence pkgName = (CharSequence) iterator.next();
			Theme lockerTheme = new Theme();
			lockerTheme.setThemeType(3);
			lockerTheme.setPackageName(pkgName.toString());
			lockerTheme.setName(((CharSequence) lockerThemeName.get(pkgName)).toString());
			arraylist.add(lockerTheme);
			themeMap.put(lockerTheme.getPackageName(), lockerTheme);
		}

		return arraylist;
	}

	/**
	 * Replaces themeMap with one type-6 entry per live wallpaper from the wallpaper repository.
	 */
	public ArrayList getWallpaperThemes() {
		if (themeMap != null) {
			themeMap.clear();
			themeMap = null;
		}
		themeMap = new ConcurrentHashMap();
		ArrayList arraylist = new ArrayList();
		ArrayList liveWallpaperList = LauncherApplication.getInstance()
				.getWallpaperRepository().getLiveWallpapers();
		Theme wallpaperTheme;
		// The update clause puts each wallpaper into themeMap after the body has built it, so the
		// map and the returned list share the same Theme objects.
		for (Iterator iterator = liveWallpaperList.iterator(); iterator
				.hasNext(); themeMap.put(wallpaperTheme.getPackageName(),
				wallpaperTheme)) {
			LiveWallpaperInfo lwInfo = (LiveWallpaperInfo) iterator.next();
			wallpaperTheme = new Theme();
			wallpaperTheme.setThemeType(6);
			wallpaperTheme.setPackageName(lwInfo.packageName);
			wallpaperTheme.setName(lwInfo.name.toString());
			arraylist.add(wallpaperTheme);
		}

		return arraylist;
	}
	
	/**
	 * Reapplies the stored theme if it is still installed, using the one-shot restore flag as the
	 * animation switch, so the flag is consumed only on that path. Any exception falls back to the
	 * built-in theme: the default is parsed from the launcher resources and the loader sources are
	 * reinitialised.
	 */
	public synchronized void reloadCurrentTheme() {
		try {
			if (AppUtils.isPackageInstalled(LauncherApplication.getInstance()
					.getApplicationContext(), currentThemePackage)) {
				getInstance().applyTheme(currentThemePackage, consumeRestoreFlag(), false, false);
			}				
		} catch (Exception e) {
			e.printStackTrace();
			Resources res = LauncherApplication.getInstance()
							.getApplicationContext().getResources();
			LauncherApplication.getThemeManager().currentTheme
					.parseDefaultTheme(res);
			LauncherApplication.getThemeManager().themeLoader.initSources(false);
		}
	}

	/**
	 * Reads the stored selection from the mode-specific file without checking that it is still
	 * installed, unlike the constructor.
	 */
	public String getDefaultThemePackage() {
		PreferenceUtil pref = PreferenceUtil.getInstance();
		if (ModelFlags.getModel()) {
			pref.init(context, Context.MODE_PRIVATE, "com.elrilia.nextlauncher.theme.scene");
		} else {
			pref.init(context, Context.MODE_PRIVATE, "com.elrilia.nextlauncher.theme");
		}
		return pref.getString("com.elrilia.nextlauncher.theme", launcherPackage);
	}

	public String getCurrentThemePackage() {
		return currentThemePackage;
	}
	
	/**
	 * Null unless the constructor found the stored theme uninstalled.
	 */
	public String getLastThemePackage() {
		return lastThemePackage;
	}
	
	public void clearLastThemePackage() {
		lastThemePackage = null;
	}
}
