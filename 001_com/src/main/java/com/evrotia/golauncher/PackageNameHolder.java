/*
 * Caches LauncherConfig.getPackageName() once, when this class first loads.
 */
package com.evrotia.golauncher;

/**
 * 包名工具类
 * */
public final class PackageNameHolder {
	public static final String packageName = LauncherConfig.getPackageName();
	
}
