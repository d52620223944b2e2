/*
 * Passes a paid function's action straight to PackageLauncher.runOrDelay.
 */
package com.elrilia.nextlauncher.lite;

import android.content.Context;

/**
 * Runs the action of a paid function through PackageLauncher.runOrDelay.
 */
public class LiteVersionHelper extends PackageLauncher {

	public static void checkFeature(Context context, Runnable action, int type, String function) {
		runOrDelay(context, action, type, function);
	}
}
