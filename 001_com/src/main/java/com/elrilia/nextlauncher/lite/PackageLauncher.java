/*
 * Runs a task either directly or through LauncherHelper.runWithDelay, chosen by
 * FeatureFlags.debug. It also starts another package's launcher activity and reports whether the
 * start went through.
 */
package com.elrilia.nextlauncher.lite;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class PackageLauncher {

	public static void runOrDelay(Context context, Runnable r, int param,
			String where) {
		// While FeatureFlags.debug is false, r runs at once on the calling thread.
		if (FeatureFlags.debug) {
			LauncherHelper.runWithDelay(context, r, param, where);
		} else {
			r.run();
		}
	}

	public static void runOrPrompt(Context context, Runnable r, int param, String where) {
		runOrDelay(context, r, param, where);
	}

	public static boolean launchPackage(Context context, String packageName) {
		boolean success = false;

		// The package manager returns null when the package has no launcher entry. The else branch
		// then tries a package-scoped LAUNCHER intent instead.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(
				packageName);
		if (intent != null) {
			try {
				context.startActivity(intent);
				success = true;
			} catch (ActivityNotFoundException ex) {
				// Retries with an intent built from the package name and launcher category.
				// NEW_TASK is added because the context need not be an activity.
				intent = new Intent();
				intent.setPackage(packageName);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				try {
					context.startActivity(intent);
					success = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			intent = new Intent();
			intent.setPackage(packageName);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			try {
				context.startActivity(intent);
				success = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// True only when one of the startActivity calls returned without throwing.
		return success;
	}

	public static boolean canLaunch(Context context) {
		return false;
	}
}
