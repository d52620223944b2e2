/*
 * Five names for one call: each passes its context, action, type and function unchanged to
 * PackageLauncher.runOrDelay, so they behave the same.
 */
package com.elrilia.nextlauncher.lite;

import android.content.Context;

/**
 * Runs an action of a paid function at once, or through the lite upgrade path while it is locked
 * (PackageLauncher.runOrDelay).
 */
public class LiteDialogHelper extends PackageLauncher {

	public static void showUpgradeDialog(Context context, Runnable action, int type, String function) {
		runOrDelay(context, action, type, function);
	}

	public static void showForScene(Context context, Runnable action, int type, String function) {
		runOrDelay(context, action, type, function);
	}

	public static void show(Context context, Runnable action, int type, String function) {
		runOrDelay(context, action, type, function);
	}

	public static void showLiteDialog(Context context, Runnable action, int type, String function) {
		runOrDelay(context, action, type, function);
	}

	/**
	 * The action may run now or later, as runOrDelay decides, so a caller can't count on it having
	 * run when this returns.
	 */
	public static void runWithLiteCheck(Context context, Runnable action, int type, String function) {
		runOrDelay(context, action, type, function);
	}
}
