/*
 * Starts the launcher with an apply-theme request for a package in a new task.
 * ModelFlags.getModel() decides whether the scene activity or the plain launcher activity receives
 * it.
 */
package com.elrilia.nextlauncher.themeManager;

import android.content.Context;
import android.content.Intent;

import com.elrilia.framework.ModelFlags;
import com.elrilia.nextlauncher.LauncherActivity;
import com.elrilia.nextlauncher.LauncherSceneActivity;

/**
 * Carries out a theme operation asked from outside the launcher: the launcher activity is started
 * with the apply action (1) and the theme's package.
 */
public class ThemeOperationReceiver {

	public static void applyTheme(Context context, String packageName) {
		Intent intent = new Intent();
		intent.setClass(context, ModelFlags.getModel() ? LauncherSceneActivity.class : LauncherActivity.class);
		intent.putExtra("com.elrilia.nextlauncher.intentaction.action", 1);
		intent.putExtra("com.elrilia.nextlauncher.intentaction.package", packageName);
		// The flag lets this start from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
