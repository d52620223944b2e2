/*
 * Locates a theme by package name among ".apk" files in a fixed internal theme folder and ".go"
 * archives in a theme folder on external storage, reading each file's package name through
 * reflection on the platform's PackageParser. A matching internal apk is returned by its full
 * path; a matching external archive is first copied inside through ZipThemeCopier and the internal
 * copy's path is returned. getThemeResources builds a Resources object over any archive path with
 * the host's display metrics and configuration.
 */
package com.elrilia.theme.core.zip;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Constructor;

public class ThemeUtils {

	public final static String themeDir = Environment
			.getExternalStorageDirectory().getPath()
			+ "/GOLocker/ZipTheme/";
	
	static {
		// Runs once when the class loads and creates the dex subfolder of the internal theme
		// folder, with its parents, if it is absent.
		File fp = new File("/data/data/com.evrotia.goscreenlock/GOLocker/ZipTheme/dex/");
		if (!fp.exists())
			fp.mkdirs();
	}
	
	/**
	 * 获取主题的完整路径
	 * @return 主题apk包路径
	 */
	public static String getThemeApkPath(String packageName) {
		
		String[] path = ThemeUtils.listApkFiles();
		// When the internal folder is missing, listApkFiles gives null and the method returns null
		// at once, so the external archives are not searched in that case.
		if (path != null) {
			for (int i = 0; i < path.length; i++) {
				
				String pkg = getPackageName((new StringBuilder()).append("/data/data/com.evrotia.goscreenlock/")
		                .append("GOLocker/ZipTheme/").append(path[i]).toString());
				if (null != pkg && pkg.equals(packageName)) {
				    
				    
				    return (new StringBuilder()).append("/data/data/com.evrotia.goscreenlock/")
			                .append("GOLocker/ZipTheme/").append(path[i]).toString();
				}
			}
			
			
			path = listGoFiles();
	        if (path != null) {
	            for (int i = 0; i < path.length; i++) {
	                String fileName = (new StringBuilder()).append(themeDir)
	                        .append(path[i]).toString();
	                
	                String pkg = getPackageName(fileName); 

	                if (pkg != null && pkg.equals(packageName)) {
	                	// The returned name comes from the last segment of the package name, for
	                	// example "com.a.blue" gives "internal_zip_theme_blue.go" in the internal
	                	// folder; it is returned only when the copy reports success, otherwise the
	                	// scan continues.
	                	if (ZipThemeCopier.copyToInternal(fileName, packageName)) {
	                		return (new StringBuilder())
	                				.append("/data/data/com.evrotia.goscreenlock")
	                				.append("/GOLocker/ZipTheme/internal_zip_theme_")
	                				.append(packageName.substring(packageName.lastIndexOf(".") + 1)).append(".go")
	                				.toString();
	                	}
	                    
	                }
	            }
	        }
			
			
		} else {
		    return null;
		}
		return null;
	}


	/**
	 * 获取主题的包名
	 * @return 主题包名
	 */
	public static String getPackageName(String apkPath) {
		String pkg = null;
		// Returns null for a null path or when any reflective step throws, unlike
		// ThemeResolver.parsePackageName, which falls back to a fixed name.
		if (apkPath == null || apkPath.length() < 0)
			return pkg;
		
		Log.d("ANDROID_LAB", "apkPath: "+apkPath);
		try {
			Class cl = Class.forName("android.content.pm.PackageParser");
			Class params[] = new Class[1];
			params[0] = String.class;

			Constructor cons = cl.getConstructor(params);
			Object packageParser = cons.newInstance(new Object[] { apkPath });
			Log.d("ANDROID_LAB", "pkgParser:"+packageParser.toString());
			DisplayMetrics metrics = new DisplayMetrics();
			metrics.setToDefaults();
			java.lang.reflect.Method meth = cl.getDeclaredMethod("parsePackage", new Class[]{File.class,String.class,DisplayMetrics.class,int.class});
			Object parsed = meth.invoke(packageParser, new Object[] {new File(apkPath),
					apkPath, metrics, 0 });
			Log.d("ANDROID_LAB", "getThemePkgFromReflect nullPoint");
			java.lang.reflect.Field appInfoFld = parsed.getClass()
					.getDeclaredField("applicationInfo");
			ApplicationInfo info = (ApplicationInfo) appInfoFld.get(parsed);
			Log.d("ANDROID_LAB", "pkg:"+info.packageName+" uid="+info.uid);
			pkg = info.packageName;
			
			return pkg;
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("ANDROID_LAB", "getThemePkgFromReflect: error");
		}

		return null;
	}

	/**
	 * Returns null when any reflective step fails, so callers get no resources rather than the
	 * host's; the given path goes straight to addAssetPath without any check that the file exists.
	 */
	public static Resources getThemeResources(Context context, String apkPath) {
		getPackageName(apkPath);
		Resources resources = null;
		try {
			Class c = Class.forName("android.content.res.AssetManager");
			Class params[] = new Class[1];
			params[0] = String.class;
			Object assetManager = c.getConstructor((Class[]) null).newInstance((Object[]) null);
			java.lang.reflect.Method m = c.getDeclaredMethod("addAssetPath",
					params);
			m.invoke(assetManager, apkPath);
			Class resClass = Resources.class;
			Resources defRes = context.getResources();
			resources = (Resources) resClass.getConstructor(
					new Class[] { assetManager.getClass(),
							defRes.getDisplayMetrics().getClass(),
							defRes.getConfiguration().getClass() }).newInstance(
					new Object[] { assetManager, defRes.getDisplayMetrics(),
							defRes.getConfiguration() });

		} catch (Exception e) {
			e.printStackTrace();
		}

		return resources;
	}
	
	public static String[] listApkFiles() {
		File file = new File("/data/data/com.evrotia.goscreenlock/GOLocker/ZipTheme/");
        if (file.exists()) {
            return file.list(new ApkFileFilter());
		} else {
			return null;
		}
	}
	
	/**
	 * Lists ".go" names under themeDir on external storage, or null when that folder is absent.
	 */
	public static String[] listGoFiles() {
		File file = new File(themeDir);
		if (file.exists()) {
			return file.list(new GoThemeFilter());
		} else {
			return null;
		}
	}
}
