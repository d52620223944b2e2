/*
 * Finds installed theme packages and describes each one as a Theme. scanThemes runs
 * package-manager queries for three intent actions, builds a Theme for each match through
 * ThemeConfigParser, and keeps the results in themeCache keyed by package name, next to a built-in
 * default entry. getThemeInfo reads that cache once a scan has run; before that, it looks up one
 * package directly with findThemeInfo. loadThemeList rescans and orders the result, using sortList
 * and ReflectiveComparator to sort each group by install time. Classic mode is always the inverse
 * of LauncherConfig.isSceneMode() and decides which previews are read and which packages qualify.
 */
package com.evrotia.golauncher;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import com.elrilia.nextlauncher.R;
import com.evrotia.golauncher.graphics.LockerUtils;
import com.elrilia.theme.Theme;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 系统主题管理者，用于扫描主题apk包，根据主题包名获取主题的信息等
 * 
 */
public class ThemeManager {

	/**
	 * Fixed when this class loads, so LauncherConfig.configure must already have run by then.
	 */
	public static final String defaultPackageName = LauncherConfig.getPackageName();

	/**
	 * Null until the first scanThemes; after that it holds the latest scan's results and is
	 * replaced on every rescan.
	 */
	private ConcurrentHashMap themeCache = null;

	private Context context = null;

	public ThemeManager(Context context) {
		this.context = context;
	}

	/**
	 * packageName must not be null. Only the Next-theme prefix and the launcher's own package
	 * count, so GO-prefixed packages return false here even though scanThemes includes them.
	 */
	public static boolean isThemePackage(String packageName) {
		return (packageName.startsWith("com.elrilia.nextlauncher.theme") || packageName
				.equals(defaultPackageName));
	}

	// 获得渠道号
	public String getChannelCodeValue() {
		return LauncherConfig.getChannelCode();
	}

	public Theme getThemeInfo(String packageName) {
		if (this.themeCache == null) {
			// Before any scan, each call queries the package manager again. After a scan, the
			// cache alone answers, so a package installed since then returns null until scanThemes
			// runs again.
			return this.findThemeInfo(packageName, LauncherConfig.isSceneMode() ? false : true);
		}
		return (Theme) this.themeCache.get(packageName);
	}

	public static boolean isThemeAvailable(Context context, String packageName) {
		return false;
	}

	public ArrayList getThemeList() {
		return this.loadThemeList();
	}

	/**
	 * Always rescans. The result holds the default theme first, then Next-prefixed, GO-prefixed
	 * and all other packages, each group in ascending install time. Grouping goes by package-name
	 * prefix, not by which query found the theme, so a paid theme with the Next prefix lands among
	 * the Next themes.
	 */
	public ArrayList loadThemeList() {
		ConcurrentHashMap themeCache = this.scanThemes(LauncherConfig.isSceneMode() ? false : true);
		ArrayList list = new ArrayList(themeCache.values());
		ArrayList finalList = new ArrayList();
		Theme defaultTheme = null;
		ArrayList nextList = new ArrayList();
		ArrayList goList = new ArrayList();
		ArrayList itemList = new ArrayList();
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			Theme theme = (Theme) iterator.next();
			if (theme.getPackageName().startsWith("com.elrilia.nextlauncher.theme")) {
				nextList.add(theme);
			} else if (theme.getPackageName().equals(LauncherConfig.getPackageName())) {
				defaultTheme = theme;
			} else if (theme.getPackageName().startsWith("com.gau.go.launcherex.theme")) {
				goList.add(theme);
			} else {
				itemList.add(theme);
			}
		}
		ArrayList nextFinalList = sortByInstallTime(nextList);
		ArrayList goFinalList = sortByInstallTime(goList);
		ArrayList itemFinalList = sortByInstallTime(itemList);

		finalList.add(defaultTheme);
		finalList.addAll(nextFinalList);
		finalList.addAll(goFinalList);
		finalList.addAll(itemFinalList);
		return finalList;
	}

	/**
	 * Any exception while sorting is swallowed and the list is still returned. Pairs the
	 * comparator can't read compare as 0, and Collections.sort is stable, so such items keep their
	 * relative order.
	 */
	private ArrayList sortByInstallTime(ArrayList list) {
		PackageManager packageManager = this.context.getPackageManager();
		Class[] paramTypes = { PackageManager.class };
		Object[] params = new Object[] { packageManager };
		try {
			sortList(list, "getThemeInstalledTime", paramTypes, params, "ASC");
		} catch (Exception e) {
		}
		return list;
	}

	static void sortList(final List list, final String methodName, final Class[] paramTypes,
			final Object[] args, final String sortOrder) {
		Comparator comp = new ReflectiveComparator(methodName, paramTypes, args, sortOrder);
		Collections.sort(list, comp);
	}

	/**
	 * Returns 0 when either result is null or any reflection step fails, so such pairs count as
	 * equal; a result that isn't a Long is logged and also gives 0. Otherwise, with values 100 and
	 * 200, "ASC", null or any order other than "DESC" gives -1, and "DESC" gives 1.
	 */
	static int compareByMethod(final String methodName, final Class[] paramTypes,
			final Object[] args, final String sortOrder, final Object o1, final Object o2) {
		int rv = 0;
		try {
			Class targetClass1 = o1.getClass();
			Class targetClass2 = o2.getClass();
			Method method1 = targetClass1.getMethod(methodName, paramTypes);
			Method method2 = targetClass2.getMethod(methodName, paramTypes);
			if (method1.invoke(o1, args) == null || method2.invoke(o2, args) == null) {
				rv = 0;
			} else {
				long data1 = (Long) method1.invoke(o1, args);
				long data2 = (Long) method1.invoke(o2, args);
				if (data1 == data2) {
					rv = 0;
				} else if (sortOrder != null && "DESC".equals(sortOrder)) {
					rv = data2 > data1 ? 1 : -1;
				} else {
					rv = data1 > data2 ? 1 : -1;
				}
			}
		} catch (SecurityException secExc) {
			rv = 0;
		} catch (NoSuchMethodException nsmExc) {
			rv = 0;
		} catch (IllegalArgumentException iaExc) {
			rv = 0;
		} catch (IllegalAccessException iaExc) {
			rv = 0;
		} catch (InvocationTargetException iaExc) {
			rv = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rv;
	}

	/**
	 * Follows scanThemes' query order for one package. The launcher's own package gets a built
	 * Theme with no query; otherwise Next themes are checked, then GO themes in classic mode only,
	 * then paid themes. The first match wins, and null means none matched.
	 */
	private Theme findThemeInfo(String packageName, boolean isClassicMode) {
		String imageName = null;
		if (packageName.equals(LauncherConfig.getPackageName())) {
			Theme themeInfo = new Theme();
			themeInfo.setPackageName(LauncherConfig.getPackageName());
			themeInfo.setName(context.getString(R.string.theme_default));
			imageName = isClassicMode? "theme_thumb1": "theme_thumb1_3d";
			themeInfo.addPreview(imageName);
			return themeInfo;
		} else {
			Intent intent = null;
			PackageManager packageManager = this.context.getPackageManager();
			intent = new Intent("com.elrilia.nextlauncher.theme");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// GET_INTENT_FILTERS fills ResolveInfo.filter, which the scene-mode THEME_SCENE check
			// below reads; in classic mode every match is kept.
			List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
					PackageManager.GET_INTENT_FILTERS);
			for (ResolveInfo resolveInfo : list) {
				// 非经典模式下只保留声明了THEME_SCENE类别的主题
				boolean intentFilter = false;
				if (isClassicMode == false) {
					if (resolveInfo.filter != null) {

						if (resolveInfo.filter.hasCategory("android.intent.category.THEME_SCENE")) {
							intentFilter = true;
						}
					}

				} else {
					intentFilter = true;
				}

				if (!intentFilter) {
					continue;
				}

				String packageNameThem = resolveInfo.activityInfo.packageName.toString();
				if (packageName.equals(packageNameThem)) {
					Theme themeInfo = new Theme();
					themeInfo.setPackageName(packageNameThem);
					ThemeConfigParser.parseThemeConfig(context, themeInfo, isClassicMode);
					themeInfo.setName(resolveInfo.loadLabel(packageManager).toString());
					return themeInfo;
				}
			}
			if (isClassicMode) {
				intent = new Intent("com.gau.go.launcherex.theme");
				List<ResolveInfo> golist = packageManager.queryIntentActivities(intent,
						PackageManager.MATCH_DEFAULT_ONLY);
				for (ResolveInfo resolveInfo : golist) {
					String packageNameThem = resolveInfo.activityInfo.packageName.toString();
					if (packageName.equals(packageNameThem)) {
						Theme themeInfo = new Theme();
						themeInfo.setPackageName(packageNameThem);
						ThemeConfigParser.parseThemeConfig(context, themeInfo, isClassicMode);
						themeInfo.setName(resolveInfo.loadLabel(packageManager).toString());
						return themeInfo;
					}
				}
			}
			
			// 查找付费主题
			intent = new Intent("com.elrilia.nextlauncher.theme.INAPPBILLING");
			List<ResolveInfo> inAppList = packageManager.queryIntentActivities(intent,
					PackageManager.GET_INTENT_FILTERS);
			for (ResolveInfo resolveInfo : inAppList) {

				boolean intentFilter = false;
				if (isClassicMode == false) {
					if (resolveInfo.filter != null) {

						if (resolveInfo.filter.hasCategory("android.intent.category.THEME_SCENE")) {
							intentFilter = true;
						}
					}

				} else {
					intentFilter = true;
				}

				if (!intentFilter) {
					continue;
				}

				String packageNameThem = resolveInfo.activityInfo.packageName.toString();
				if (packageName.equals(packageNameThem)) {
					Theme themeInfo = new Theme();
					themeInfo.setPackageName(packageNameThem);
					ThemeConfigParser.parseThemeConfig(context, themeInfo, isClassicMode);
					themeInfo.setName(resolveInfo.loadLabel(packageManager).toString());
					return themeInfo;
				}
			}
		}
		return null;
	}

	/**
	 * Rebuilds the cache from scratch on each call. Later entries overwrite earlier ones for the
	 * same package, so a package answering both the Next and the paid action ends up with the
	 * paid-query Theme, and a package with several matching activities is parsed once per
	 * activity. The returned map is a copy, so changing it leaves themeCache alone.
	 */
	public ConcurrentHashMap scanThemes(boolean isClassicMode) {
		if (this.themeCache != null) {
			this.themeCache.clear();
			this.themeCache = null;
		}
		this.themeCache = new ConcurrentHashMap();
		// The default entry needs no query or XML parse; it is always in the cache and is the
		// entry loadThemeList puts first.
		Theme defaultThemeInfo = new Theme();
		defaultThemeInfo.setPackageName(LauncherConfig.getPackageName());
		defaultThemeInfo.setName(context.getString(R.string.theme_default));
		String imageName = isClassicMode? "theme_thumb1": "theme_thumb1_3d";
		defaultThemeInfo.addPreview(imageName);
		this.themeCache.put(LauncherConfig.getPackageName(), defaultThemeInfo);
		Intent intent = null;
		PackageManager packageManager = this.context.getPackageManager();
		// 查找next主题
		intent = new Intent("com.elrilia.nextlauncher.theme");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.GET_INTENT_FILTERS);
		for (ResolveInfo resolveInfo : list) {

			// 非经典模式下只保留声明了THEME_SCENE类别的主题
			boolean intentFilter = false;
			if (isClassicMode == false) {
				if (resolveInfo.filter != null) {

					if (resolveInfo.filter.hasCategory("android.intent.category.THEME_SCENE")) {
						intentFilter = true;
					}
				}

			} else {
				intentFilter = true;
			}

			if (!intentFilter) {
				continue;
			}

			String packageNameThem = resolveInfo.activityInfo.packageName.toString();

			Theme themeInfo = new Theme();
			themeInfo.setPackageName(packageNameThem);
			ThemeConfigParser.parseThemeConfig(context, themeInfo, isClassicMode);
			// Set after parsing, so the activity label overrides any themeName from themecfg.xml.
			themeInfo.setName(resolveInfo.loadLabel(packageManager).toString());
			themeCache.put(packageNameThem, themeInfo);
		}

		// 查找go主题
		if (isClassicMode) {
			intent = new Intent("com.gau.go.launcherex.theme");
			List<ResolveInfo> golist = packageManager.queryIntentActivities(intent,
					PackageManager.MATCH_DEFAULT_ONLY);
			for (ResolveInfo resolveInfo : golist) {
				String packageNameThem = resolveInfo.activityInfo.packageName.toString();

				Theme themeInfo = new Theme();
				themeInfo.setPackageName(packageNameThem);
				ThemeConfigParser.parseThemeConfig(context, themeInfo, isClassicMode);
				themeInfo.setName(resolveInfo.loadLabel(packageManager).toString());
				themeCache.put(packageNameThem, themeInfo);
			}
		}

		// 查找付费主题
		intent = new Intent("com.elrilia.nextlauncher.theme.INAPPBILLING");
		List<ResolveInfo> inAppList = packageManager.queryIntentActivities(intent,
				PackageManager.GET_INTENT_FILTERS);
		for (ResolveInfo resolveInfo : inAppList) {

			// 非经典模式下只保留声明了THEME_SCENE类别的主题
			boolean intentFilter = false;
			if (isClassicMode == false) {
				if (resolveInfo.filter != null) {

					if (resolveInfo.filter.hasCategory("android.intent.category.THEME_SCENE")) {
						intentFilter = true;
					}
				}

			} else {
				intentFilter = true;
			}

			if (!intentFilter) {
				continue;
			}

			String packageNameThem = resolveInfo.activityInfo.packageName.toString();

			Theme themeInfo = new Theme();
			themeInfo.setPackageName(packageNameThem);
			ThemeConfigParser.parseThemeConfig(context, themeInfo, isClassicMode);
			themeInfo.setName(resolveInfo.loadLabel(packageManager).toString());
			themeCache.put(packageNameThem, themeInfo);
		}

		return new ConcurrentHashMap(this.themeCache);
	}

	public String getUsingThemePackage() {
		String result = null;
		
		if (context != null) {
			ContentResolver resolver = context.getContentResolver();
			if (resolver != null) {
				String authority = LockerUtils.getLockerPackage(context);
				Uri uri = Uri.parse(new StringBuffer()
						.append("content://")
						.append(authority)
						.append("/theme").toString());
				Cursor cursor = null;
				try {
					cursor = resolver.query(uri, null, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						result = cursor.getString(cursor
								.getColumnIndex("usingThemePackageName"));
					}
				} catch (Exception e) {
					result = null;
				} finally {
					if (cursor != null) {
						// The cursor is closed on every path, including when reading it throws.
						cursor.close();
					}
				}
			}
		}
		
		if (result == null
				|| result.equals("com.evrotia.goscreenlock.theme.classic.default")) {
			return LockerUtils.getLockerPackage(context);
		}
		return result;
	}

}
