/*
 * Finds theme archives with a ".go" extension in ThemeSettings.themePath and maps each to its
 * package name, caching per package the archive's file name and a Resources object built over it.
 * parsePackageName fills the cache as a side effect of parsing, so a scan in getApkPath or
 * getResources also speeds later lookups of other packages. Package names are read with the
 * platform's hidden PackageParser, and Resources are built over a new AssetManager, both through
 * reflection; every reflection failure is printed and replaced by a fallback value.
 */
package com.elrilia.theme.core.zip;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;

public class ThemeResolver {
    /**
     * Maps package name to ThemeApkEntry; path holds only the file name relative to
     * ThemeSettings.themePath, while resources is set lazily by getResources.
     */
    private HashMap entryCache;
    final ThemeSettings settings;

    public ThemeResolver(ThemeSettings themesettings) {
        super();
        settings = themesettings;
        entryCache = new HashMap();
    }

    /**
     * 查看主题文件夹中是否有该主题包
     *
     * @param packageName 主题包名
     */
    public boolean hasPackage(String packageName) {
        return getApkPath(packageName) != null;
    }

    /**
     * 获取主题地址
     *
     * @param packageName 主题包名
     */
    public String getApkPath(String packageName) {
        // A cached entry without a path, such as one created by getResources, does not end the
        // search; the folder is rescanned.
        ThemeApkEntry entry;
        if (entryCache.containsKey(packageName)) {
            entry = (ThemeApkEntry) entryCache.get(packageName);

            if (entry.path != null) {
                return entry.path;
            }

        } else {
            entry = null;
        }

        String[] path = listThemeFiles();

        if (path != null) {
            for (int i = 0; i < path.length; i++) {
                // File names are joined straight to themePath, so themePath is expected to end
                // with a separator.
                String pkg = parsePackageName((new StringBuilder())
                        .append(ThemeSettings.themePath).append(path[i]).toString());

                if (pkg != null && pkg.equals(packageName)) {
                    if (entry == null) {
                        entry = new ThemeApkEntry();
                        entryCache.put(packageName, entry);
                    }

                    entry.path = path[i];
                    entry.packageName = packageName;
                    entryCache.put(packageName, entry);
                    // Returns the bare file name, for example "blue.go", not a full path; null
                    // means the folder is missing or no archive in it parsed to this package.
                    return path[i];
                }
            }
        }

        return null;
    }

    public Resources getResources(Context context, String packageName) {
        Resources resources = null;

        // A null name means the host's own resources.
        if (packageName == null || packageName.length() < 0){
            resources = context.getResources();
            return resources;
        }
        ThemeApkEntry entry = null;
        if (entryCache.containsKey(packageName)) {
            entry = (ThemeApkEntry) entryCache.get(packageName);

            if (entry.resources != null) {
                return entry.resources;
            }

        } else {
            // The entry is cached before any match is found, so an unknown package leaves an entry
            // with null path and resources behind.
            entry = new ThemeApkEntry();
            entryCache.put(packageName, entry);
        }

        String[] path = listThemeFiles();

        if (path != null) {
            for (int i = 0; i < path.length; i++) {
                String apkPath = (new StringBuilder()).append(ThemeSettings.themePath)
                        .append(path[i]).toString();
                String pkg = parsePackageName(apkPath);

                if (pkg != null && pkg.equals(packageName)) {
                    try {
                        // addAssetPath and the three-argument Resources constructor are reached by
                        // reflection; the new Resources reuses the host's display metrics and
                        // configuration, so density and locale follow the host.
                        Class c = Class.forName("android.content.res.AssetManager");
                        Class params[] = new Class[1];
                        params[0] = String.class;
                        Object assetManager = c.getConstructor((Class[]) null)
                                .newInstance((Object[]) null);
                        java.lang.reflect.Method m = c.getDeclaredMethod(
                                "addAssetPath", params);
                        m.invoke(assetManager, apkPath);
                        Class resClass = Resources.class;
                        Resources defRes = context.getResources();
                        entry.resources = (Resources) resClass
                                .getConstructor(new Class[]{
                                                assetManager.getClass(),
                                                defRes.getDisplayMetrics()
                                                        .getClass(),
                                                defRes.getConfiguration()
                                                        .getClass()}
                                )
                                .newInstance(new Object[]{assetManager,
                                        defRes.getDisplayMetrics(),
                                        defRes.getConfiguration()}
                                );
                        return entry.resources;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        // On no match or failure the host resources are returned but not cached, so the next call
        // scans the folder again.
        resources = context.getResources();

        return resources;
    }

    /**
     * Returns null only for a null path; otherwise the parsed package name or, when parsing fails,
     * a fixed default package name, which getApkPath and getResources then do not match unless
     * that name was requested.
     */
    public String parsePackageName(String apkPath) {
        String cachedPackageName = null;

        if (apkPath == null || apkPath.length() < 0)
            return null;

        Iterator iterator = entryCache.entrySet().iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }

            java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
            String packageName = (String) entry.getKey();
            ThemeApkEntry cached = (ThemeApkEntry) entry.getValue();

            // Reverse lookup: a cached entry whose file name ends the given path, for example
            // "blue.go" for "/sdcard/themes/blue.go", answers without parsing the archive.
            if (cached.path == null || !apkPath.endsWith(cached.path)) {
                continue;
            }
            cachedPackageName = packageName;
            break;
        } while (true);

        if (cachedPackageName != null) {
            return cachedPackageName;
        }

        try {
            Class cl = Class.forName("android.content.pm.PackageParser");
            Class params[] = new Class[1];
            params[0] = String.class;
            Constructor cons = cl.getConstructor(params);
            Object packageParser = cons.newInstance(new Object[]{apkPath});

            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();
            java.lang.reflect.Method meth = cl.getDeclaredMethod("parsePackage", new Class[]{
                            java.io.File.class, java.lang.String.class,
                            android.util.DisplayMetrics.class,
                            Integer.TYPE}
            );
            // Passes 0 as the flags argument; the parsed object's applicationInfo field supplies
            // the package name.
            Object pkg = meth.invoke(packageParser, new Object[]{new File(apkPath),
                    apkPath, metrics,
                    Integer.valueOf(0)}
            );

            java.lang.reflect.Field appInfoFld = pkg.getClass()
                    .getDeclaredField("applicationInfo");
            ApplicationInfo info = (ApplicationInfo) appInfoFld.get(pkg);
            ThemeApkEntry entry = new ThemeApkEntry();
            // Stores only the part after the last slash so it matches the file names returned by
            // listThemeFiles.
            entry.path = apkPath.substring(apkPath.lastIndexOf("/") + 1);

            entry.packageName = info.packageName;

            entryCache.put(info.packageName, entry);
            return info.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "com.elrilia.nextlauncher";
    }

    /**
     * Returns bare file names of ".go" archives, or null when the folder does not exist; File.list
     * also yields null on an I/O error.
     */
    public String[] listThemeFiles() {
        File file = new File(ThemeSettings.themePath);
        if (file.exists()) {
            return file.list(new GoFileFilter(this));
        } else {
            return null;
        }
    }

}
