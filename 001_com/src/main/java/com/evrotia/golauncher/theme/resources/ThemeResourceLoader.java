/*
 * Finds theme APK files in a primary and a legacy directory, reads each file's package name, and
 * builds a Resources object over the APK whose package matches a request. listThemes merges the
 * two directory listings. getPackageNameFromApk parses a file's package through PackageParser by
 * reflection. loadThemeResources combines the two and falls back to the caller's own resources on
 * any miss or failure. All calls share static state: packageCache maps package names to APK paths
 * and is filled by both lookup paths, while currentThemeName and themeResources keep the most
 * recently built Resources for reuse.
 */
package com.evrotia.golauncher.theme.resources;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.evrotia.golauncher.PackageNameHolder;
import com.evrotia.golauncher.ThemeStorePaths;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ThemeResourceLoader {

    public static final String themePath = ThemeStorePaths.gothemePath;

    /**
     * Maps a package name to the full APK path it was parsed from. Whichever of loadThemeResources
     * or getPackageNameFromApk needs it first creates it lazily.
     */
    private static HashMap packageCache;
    /**
     * Holds the package name that themeResources was built for. Both fields are assigned only
     * after a successful build.
     */
    private static String currentThemeName;
    private static Resources themeResources;

    /**
     * Returns the bare listed file name, not the full path, of the first theme whose parsed
     * package equals packageName, or null if none matches. A file that cannot be parsed reports
     * the PackageNameHolder fallback name.
     */
    public static String findThemeNameByPackage(String packageName) {
        String[] themeList = listThemes();
        if (themeList == null) {
            return null;
        }
        for (int i = 0; i < themeList.length; i++) {
            // The path is joined by plain concatenation, so the directory constants must end with
            // a separator. A name missing from the primary directory is looked up in the legacy
            // one.
            String apkPath = ThemeStorePaths.gothemePath + themeList[i];
            File file = new File(apkPath);
            if (!file.exists()) {
                apkPath = ThemeStorePaths.legacyThemesPath + themeList[i];
            }
            String name = getPackageNameFromApk(apkPath);
            if (name != null && name.equals(packageName)) {
                return themeList[i];
            }
        }
        return null;
    }

    public static Resources loadThemeResources(Context context, String packageName) {
        // A null package name gets the context's own resources.
        if (packageName == null || packageName.length() < 0) {
            return context.getResources();
        }

        // Repeated requests for the package loaded last return the same Resources object without
        // scanning or rebuilding.
        if (currentThemeName != null && packageName.equals(currentThemeName) && themeResources != null) {
            return themeResources;
        }

        String[] themeList = listThemes();
        if (themeList == null) {
            return context.getResources();
        }

        String selectedThemeName = null;
        // A newly created map is empty, so the cache lookup only happens once the map already
        // exists. Its values are APK paths, so selectedThemeName ends up holding a full path
        // rather than a file name.
        if (packageCache == null) {
            packageCache = new HashMap();
        } else {
            selectedThemeName = (String) packageCache.get(packageName);
        }

        // The scan caches every package it parses, not only the requested one, and stops at the
        // first match. Example: for the list [a.go, b.go, c.go] and a request for b's package, a
        // and b are cached and c is not parsed.
        if (selectedThemeName == null) {
            for (int i = 0; i < themeList.length; i++) {
                String apkPath = ThemeStorePaths.gothemePath + themeList[i];
                File file = new File(apkPath);
                if (!file.exists()) {
                    apkPath = ThemeStorePaths.legacyThemesPath + themeList[i];
                }
                String name = getPackageNameFromApk(apkPath);
                if (name != null) {
                    packageCache.put(name, apkPath);
                }
                if (name != null && name.equals(packageName)) {
                    selectedThemeName = apkPath;
                    break;
                }
            }
        }

        if (selectedThemeName != null) {
            try {
                Class[] types = new Class[1];
                // The AssetManager constructor and addAssetPath are hidden API, so they are
                // reached by reflection. The new manager is pointed at the APK so its resources
                // can be resolved.
                Class c = Class.forName("android.content.res.AssetManager");
                Object am = c.getConstructor((Class[]) null).newInstance((Object[]) null);
                Method addAssetPath = c.getDeclaredMethod("addAssetPath", new Class[] {String.class});
                addAssetPath.invoke(am, selectedThemeName);

                // The Resources(AssetManager, DisplayMetrics, Configuration) constructor is looked
                // up through the runtime classes of the context's objects. The theme resources
                // therefore share the caller's screen metrics and configuration.
                types = new Class[3];
                c = Resources.class;
                Resources res = context.getResources();
                types[0] = am.getClass();
                types[1] = res.getDisplayMetrics().getClass();
                types[2] = res.getConfiguration().getClass();
                Constructor constructor = c.getConstructor(types);
                themeResources = (Resources) constructor.newInstance(am, res.getDisplayMetrics(),
                        res.getConfiguration());
                // This is assigned only after construction succeeds, so a failed build leaves the
                // previous cached pair in place.
                currentThemeName = packageName;
                return themeResources;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } 
        return context.getResources();
    }

    /**
     * Resolves a package name for an APK path. It first searches packageCache for an entry whose
     * value is this path, which is a linear scan over all entries. Otherwise it parses the file. A
     * null path, or any exception while parsing, returns PackageNameHolder.packageName instead.
     */
    public static String getPackageNameFromApk(String filePath) {
        if (filePath == null || filePath.length() < 0) {
            return PackageNameHolder.packageName;
        }

        if (packageCache != null) {
            Iterator iterator = packageCache.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                Object key = entry.getKey();
                Object val = entry.getValue();
                if (val != null && ((String) val).equals(filePath)) {
                    return (String) key;
                }
            }
        }

        String pkgName = PackageNameHolder.packageName;
        try {
            String pkgParserCls = "android.content.pm.PackageParser";
            Class[] typeArgs = null;
            Class pkgParserClz = Class.forName(pkgParserCls);
            Object pkgParserObj = null;
            Object pkgObj = null;

            // From API 21 the parser has a no-argument constructor and parsePackage(File, int);
            // the flags are passed as 0.
            if (Build.VERSION.SDK_INT >= 21) {
                Constructor pkgParserCtor = pkgParserClz.getConstructor(typeArgs);
                pkgParserObj = pkgParserCtor.newInstance(typeArgs);
                Class[] pkgParserArgs = new Class[2];
                pkgParserArgs[0] = File.class;
                pkgParserArgs[1] = int.class;
                Object[] pkgParserValues = new Object[2];
                pkgParserValues[0] = new File(filePath);
                pkgParserValues[1] = 0;
                Method parsePackageMethod = pkgParserClz.getDeclaredMethod("parsePackage",
                        pkgParserArgs);
                pkgObj = parsePackageMethod.invoke(pkgParserObj, pkgParserValues);
            } else {
                // Before API 21 the constructor takes the archive path, and parsePackage takes the
                // file, its path, default display metrics and flags 0.
                typeArgs = new Class[1];
                typeArgs[0] = String.class;
                Constructor pkgParserCtor = pkgParserClz.getConstructor(typeArgs);
                pkgParserObj = pkgParserCtor.newInstance(filePath);
                typeArgs = new Class[4];
                typeArgs[0] = File.class;
                typeArgs[1] = String.class;
                typeArgs[2] = DisplayMetrics.class;
                typeArgs[3] = int.class;
                DisplayMetrics metrics = new DisplayMetrics();
                metrics.setToDefaults();
                Object[] valueArgs = new Object[4];
                valueArgs[0] = new File(filePath);
                valueArgs[1] = filePath;
                valueArgs[2] = metrics;
                valueArgs[3] = 0;
                Method pkgParser_parsePackageMethod = pkgParserClz.getDeclaredMethod(
                        "parsePackage", typeArgs);
                pkgObj = pkgParser_parsePackageMethod.invoke(pkgParserObj, valueArgs);

            }

            // Reads the applicationInfo field of the parsed package. A null parse result throws
            // here and ends in the catch fallback.
            ApplicationInfo appInfo = (ApplicationInfo) pkgObj.getClass()
                    .getDeclaredField("applicationInfo").get(pkgObj);

            if (packageCache == null) {
                packageCache = new HashMap();
            }
            // A null package name is not cached, but it is still returned below.
            if (appInfo.packageName != null) {
                packageCache.put(appInfo.packageName, filePath);
            }
            pkgName = appInfo.packageName;

        } catch (Exception e) {
            e.printStackTrace();
            pkgName = PackageNameHolder.packageName;
        }

        return pkgName;
    }

    /**
     * Returns null when neither directory exists. The primary directory is filtered through
     * ThemeFileFilter, while legacy entries are listed unfiltered. Example: primary [a.go] and
     * legacy [b.zero, c] give [a.go, b.zero, c].
     */
    public static String[] listThemes() {
        File rootPath = new File(ThemeStorePaths.gothemePath);
        File legacyRootPath = new File(ThemeStorePaths.legacyThemesPath);
        boolean hasRootPath = rootPath.exists();
        boolean hasLegacyRootPath = legacyRootPath.exists();

        if (hasRootPath || hasLegacyRootPath) {
            String[] rootThemeList = null;
            String[] legacyThemeList = null;
            ThemeFileFilter fileFilter = new ThemeFileFilter();
            if (hasRootPath) {
                rootThemeList = rootPath.list(fileFilter);
            }
            if (hasLegacyRootPath) {
                legacyThemeList = legacyRootPath.list();
                // When the primary listing is null, because that directory is missing or cannot be
                // listed, the legacy list is returned as is and may be null.
                if (rootThemeList == null) {
                    return legacyThemeList;
                } else {
                    if (null != legacyThemeList) {
                        int len1 = rootThemeList.length;
                        int len2 = legacyThemeList.length;
                        // The lists are merged when the legacy list is non-empty, with primary
                        // names first, so lookups check them before legacy names.
                        if (len2 > 0) {
                            String[] ret = new String[len1 + len2];
                            for (int i = 0; i < len1; i++) {
                                ret[i] = rootThemeList[i];
                            }
                            for (int j = 0; j < len2; j++) {
                                ret[len1 + j] = legacyThemeList[j];
                            }
                            return ret;
                        } 
                    }
                }
            }
            // Reached when the legacy directory is missing or its listing is null or empty; the
            // result may be null.
            return rootThemeList;
        }
        return null;
    }

    /**
     * Deletes the file of the resolved name from both directories, so a name present in both loses
     * both copies. The results of delete are not checked.
     */
    public static void deleteTheme(String pkgName) {
        String fileName = findThemeNameByPackage(pkgName);
        File rootPath = new File(ThemeStorePaths.gothemePath + fileName);
        File legacyRootPath = new File(ThemeStorePaths.legacyThemesPath + fileName);
        boolean hasRootPath = rootPath.exists();
        boolean hasLegacyRootPath = legacyRootPath.exists();
        if (hasRootPath) {
            rootPath.delete();
        }

        if (hasLegacyRootPath) {
            legacyRootPath.delete();
        }
    }
}
