/*
 * Sends one package name two ways: an explicit intent to the launcher activity with action code 1,
 * then a broadcast for the locker. Nothing waits for the activity before the broadcast is sent.
 */
package com.elrilia.nextlauncher.wallpaper.theme;

import android.content.Context;
import android.content.Intent;

import com.elrilia.framework.ModelFlags;
import com.elrilia.nextlauncher.LauncherActivity;
import com.elrilia.nextlauncher.LauncherSceneActivity;

/**
 * Applies a super theme, which themes both the launcher and the locker: the launcher is asked to
 * apply the package and the locker is sent the same package.
 */
public class SuperThemeHelper {

	public static void applyTheme(Context context, String packageName) {
		// A null context or package sends nothing at all.
		if (context == null || packageName == null) {
			return;
		}
		Intent launcher = new Intent();
		// ModelFlags.getModel() chooses the scene activity or the classic one; both get the same
		// extras.
		launcher.setClass(context, ModelFlags.getModel() ? LauncherSceneActivity.class : LauncherActivity.class);
		launcher.putExtra("com.elrilia.nextlauncher.intentaction.action", 1);
		launcher.putExtra("com.elrilia.nextlauncher.intentaction.package", packageName);
		// Needed when the context is not an activity, because such a context cannot start an
		// activity without a new task.
		launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A failed start is only logged, and the locker broadcast below still goes out.
		try {
			context.startActivity(launcher);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent locker = new Intent("com.gau.go.launcherex_action_send_to_golock");
		locker.putExtra("newtheme", packageName);
		context.sendBroadcast(locker);
	}
}
