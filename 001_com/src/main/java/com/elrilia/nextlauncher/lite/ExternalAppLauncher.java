/*
 * Launches an installed app by package name and gives back PackageLauncher.launchPackage's boolean
 * result unchanged.
 */
package com.elrilia.nextlauncher.lite;

import android.content.Context;

/**
 * Starts another app by package, through PackageLauncher.launchPackage.
 */
public class ExternalAppLauncher extends PackageLauncher {

	public static boolean launchApp(Context context, String packageName) {
		return launchPackage(context, packageName);
	}
}
