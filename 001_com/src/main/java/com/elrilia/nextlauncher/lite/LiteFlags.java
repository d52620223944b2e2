/*
 * Adds to FeatureFlags two entry points that hand a paid function's action to
 * PackageLauncher.runOrDelay.
 */
package com.elrilia.nextlauncher.lite;

/**
 * The lite flags and log of FeatureFlags, under the name some callers use.
 */
public class LiteFlags extends FeatureFlags {

	/** Runs a paid function's action, or delays it while the function is locked. */
	public static void request(android.content.Context context, Runnable action, int type, String function) {
		PackageLauncher.runOrDelay(context, action, type, function);
	}

	/**
	 * Does exactly what request does.
	 */
	public static void startAppSelect(android.content.Context context, Runnable action, int type, String function) {
		PackageLauncher.runOrDelay(context, action, type, function);
	}
}
