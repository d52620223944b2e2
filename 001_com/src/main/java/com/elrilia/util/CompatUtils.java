/*
 * Wraps platform checks and the home-chooser step the launcher relies on. Default-home state comes
 * from comparing the HOME intent's package with this one. startSetDefaultLauncher switches
 * LauncherAliasActivity on, sends a HOME intent so the system shows its chooser, and sets the
 * alias back; checkDefaultLauncher resets the alias once the launcher has become home. The
 * remaining methods read the build level, window flags or screen density.
 */
package com.elrilia.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.elrilia.nextlauncher.LauncherAliasActivity;

/**
 * What the platform offers the launcher: being the default home, transparent bars, the home key
 * gesture.
 */
public class CompatUtils {

	/**
	 * Whether the system's HOME intent resolves to this launcher.
	 */
	public static boolean isDefaultLauncher(Context context) {
		// String.equals gives false for null, so a HOME intent that resolves to nothing counts as
		// not default.
		return context.getPackageName().equals(AppUtils.getHomePackageName(context));
	}

	/**
	 * The default home can only be cleared from the launcher's system details page: opens it.
	 */
	public static void clearDefaultLauncher(Context context) {
		AppUtils.openAppDetailsSettings(context, context.getPackageName());
	}

	/**
	 * Once the launcher is the default home, the alias that brings up the home chooser goes back
	 * to its default (off) state.
	 */
	public static void checkDefaultLauncher(Context context) {
		if (isDefaultLauncher(context)) {
			// Passing false for killApp keeps this process running while the alias is reset.
			setDefaultLauncherFlags(context, false, false);
		}
	}

	/**
	 * Switches the home alias activity on or back to its default state.
	 * 
	 * @param killApp whether the change may stop this process
	 */
	public static void setDefaultLauncherFlags(Context context, boolean aliasEnabled, boolean killApp) {
		ComponentName alias = new ComponentName(context, LauncherAliasActivity.class);
		// DEFAULT rather than DISABLED restores the state the manifest gives the alias;
		// DONT_KILL_APP stops the package manager from ending this process, which it may do when
		// flags are 0.
		context.getPackageManager().setComponentEnabledSetting(alias,
				aliasEnabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
						: PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
				killApp ? 0 : PackageManager.DONT_KILL_APP);
	}

	/**
	 * Brings up the system's home chooser: with the alias on, a new home activity is there, so the
	 * system asks again which home to use.
	 */
	public static void startSetDefaultLauncher(Context context) {
		setDefaultLauncherFlags(context, true, false);
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		// Required because the context need not be an activity.
		home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(home);
		// The alias is reset as soon as startActivity returns, so it is not left on after the
		// intent is sent.
		setDefaultLauncherFlags(context, false, false);
	}

	/**
	 * Translucent status bars are there from API 19, for a window that has a decor view.
	 */
	public static boolean supportsTransparentStatusBar(View decorView) {
		return decorView != null && Build.VERSION.SDK_INT >= 19;
	}

	/**
	 * Translucent navigation bars are there from API 19, on devices with a navigation bar.
	 */
	public static boolean supportsTransparentNavBar() {
		// Reads the flag ScreenUtil holds rather than probing the device here.
		return Build.VERSION.SDK_INT >= 19 && ScreenUtil.hasNavigationBar;
	}

	/**
	 * Home key presses reach the launcher only while it is the default home.
	 */
	public static boolean isHomeGestureSupported(Context context) {
		return isDefaultLauncher(context);
	}

	/**
	 * Whether the activity's window hides the status bar.
	 */
	public static boolean isFullScreen(Context context) {
		// Only an Activity has a window to read, so any other context counts as not full screen.
		if (!(context instanceof Activity)) {
			return false;
		}
		int flags = ((Activity) context).getWindow().getAttributes().flags;
		return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	/**
	 * Low-density screens (below mdpi) look through every density of an icon package.
	 */
	public static boolean useAllDensities(Context context) {
		// For example, a 120 dpi (ldpi) screen qualifies, while 160 dpi and above does not.
		return context.getResources().getDisplayMetrics().densityDpi < DisplayMetrics.DENSITY_MEDIUM;
	}
}
