/*
 * Static helpers for window and screen state: touch slop by density, orientation stored in the
 * launcher_window preferences, the wallpaper size hint, system bar translucency and system UI
 * flags. The orientation and screen-lock values share the one preference file named by PREFS.
 */
package com.elrilia.nextlauncher;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elrilia.util.PreferenceUtil;

/**
 * Window and screen helpers of the launcher activity: status and navigation bar translucency,
 * the stored screen orientation, the wallpaper's dimensions and the screen-lock toggle.
 */
final class WindowHelper {
	private static final String PREFS = "launcher_window";

	/**
	 * The private constructor keeps the class from being instantiated; all members are static.
	 */
	private WindowHelper() {
	}

	/**
	 * Large, dense screens get a wider touch slop, so taps are not taken for scrolls.
	 */
	static boolean needsLargeTouchSlop(Context context) {
		// DENSITY_XXHIGH is 480 dpi, so screens at 480 dpi and above count as needing the wider
		// slop.
		return context.getResources().getDisplayMetrics().densityDpi >= android.util.DisplayMetrics.DENSITY_XXHIGH;
	}

	/**
	 * The stored orientation setting: 0 follows the sensor, 1 portrait, 2 landscape.
	 */
	static int readOrientation(Context context, int defaultValue) {
		PreferenceUtil prefs = PreferenceUtil.getInstance();
		prefs.init(context, 0, PREFS);
		// A missing key gives defaultValue.
		return prefs.getInt("orientation", defaultValue);
	}

	/**
	 * Applies the stored orientation setting to the activity.
	 */
	static void applyOrientation(Activity activity, int defaultValue) {
		// Any value other than 1 or 2, the default included, leaves the orientation unspecified so
		// the system chooses.
		switch (readOrientation(activity, defaultValue)) {
		case 1:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 2:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		default:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			break;
		}
	}

	/**
	 * Tells the wallpaper manager the size the launcher scrolls the wallpaper over: twice the
	 * screen width, the screen height.
	 */
	static void updateWallpaperDimensions(Activity activity) {
		try {
			android.util.DisplayMetrics dm = activity.getResources().getDisplayMetrics();
			// Example: portrait at 1080x1920 suggests 2160x1920. Landscape at 1920x1080 uses the
			// longer side for both, giving 1920x1920.
			int width = Math.max(dm.widthPixels, dm.heightPixels);
			int height = width;
			// The width is doubled and the height kept only in portrait; any other orientation
			// gets a square of the longer side.
			if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				width = dm.widthPixels * 2;
				height = dm.heightPixels;
			}
			android.app.WallpaperManager.getInstance(activity).suggestDesiredDimensions(width, height);
		} catch (RuntimeException e) {
			// No wallpaper service: nothing to suggest.
		}
	}

	/**
	 * Screen lock on: the launcher keeps the screen on while it is in front.
	 */
	static void lockScreen(Context context) {
		// Only stores the flag; nothing is done to the window here.
		PreferenceUtil prefs = PreferenceUtil.getInstance();
		prefs.init(context, 0, PREFS);
		prefs.putBoolean("screen_locked", true);
		prefs.commit();
	}

	static void setStatusBarTranslucent(Window window, boolean translucent) {
		// The translucent bar flags exist from API 19. Below that, this method and
		// setNavigationBarTranslucent do nothing.
		if (Build.VERSION.SDK_INT >= 19) {
			if (translucent) {
				window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			} else {
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
		}
	}

	static void setNavigationBarTranslucent(Window window, boolean translucent) {
		if (Build.VERSION.SDK_INT >= 19) {
			if (translucent) {
				window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			} else {
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			}
		}
	}

	/**
	 * @return true when the device has a navigation bar the launcher may draw under
	 */
	static boolean hasNavigationBar(Activity activity) {
		// getIdentifier returns 0 when the framework has no such resource, and that case counts as
		// no navigation bar.
		int id = activity.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
		return id > 0 && activity.getResources().getBoolean(id);
	}

	/**
	 * Shows (true) or hides the navigation bar; fullScreen keeps the status bar hidden too.
	 */
	static void setNavigationBarVisible(boolean visible, Activity activity, boolean fullScreen) {
		View decor = activity.getWindow().getDecorView();
		// Example: visible false with fullScreen true sets HIDE_NAVIGATION and FULLSCREEN
		// together.
		int flags = visible ? 0 : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		if (fullScreen) {
			flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
		}
		// Replaces all system UI flags at once; any flags set before are dropped.
		decor.setSystemUiVisibility(flags);
	}

	/**
	 * Makes the system bars follow the launcher again after a dialog or the mix layer changed them.
	 */
	static void restoreSystemUi(Activity activity) {
		// SYSTEM_UI_FLAG_VISIBLE is 0, so every flag is cleared.
		activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	}

	static void hideSystemUi(Activity activity) {
		// Low profile dims the bars instead of removing them.
		activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
	}
}
