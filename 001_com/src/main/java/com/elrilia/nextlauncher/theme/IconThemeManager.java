/*
 * Keeps one shared icon-theme manager whose controller is a MixThemeController. getInstance wires
 * that controller in through setController, which also makes it the theme loader and resets its
 * sources. changeTheme hands a theme from a different package to the controller and records it as
 * current. When switching is requested, it updates the saved state and mode before starting a
 * ThemeApplyTask. For a theme whose package matches the current one, it only reapplies the mix
 * settings and returns false.
 */
package com.elrilia.nextlauncher.theme;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.ThemeManager;
import com.elrilia.nextlauncher.pref.settings.CleanConfig;
import com.elrilia.theme.Theme;

import java.util.List;

public class IconThemeManager extends BaseThemeManager {

	/**
	 * Created together with the manager and installed as its controller by getInstance, so after
	 * construction both fields refer to the same object.
	 */
	public MixThemeController sceneController = new MixThemeController();

	/** The controller the themes are applied to. */
	private ThemeController controller;
	
	/**
	 * Private, so instances come only from getInstance.
	 */
	private IconThemeManager() {
		
	}

	@Override
	public String getThemeKey() {
		return "com.elrilia.nextlauncher.theme";
	}

	@Override
	public boolean changeTheme(Theme newTheme, boolean animation, boolean switchTo, boolean jumpToNormal) {
		// A full apply needs both a different object and a different package name. A theme object
		// for the package already in use skips to reapplying mixes at the bottom and returns
		// false.
		if (currentTheme != newTheme && !currentTheme.getPackageName().equals(newTheme.getPackageName())) {
			IconThemeManager tm = IconThemeManager.getInstance();
			tm.controller.applyTheme(newTheme);
			currentTheme = newTheme;
			if (switchTo) {
				CleanConfig config = LauncherApplication.getSettingsManager().getConfig();
				int currentState = config.getState();
				// With jumpToNormal, state and icon cache mode are forced to 0 and mode to
				// "theme", and the apply task honours the animation flag. Otherwise the task runs
				// only when state is already 0, and then without animation; in any other state a
				// message with code 213 is posted instead.
				if (jumpToNormal) {
					if (currentState != 0) {
						config.setState(0);
						LauncherApplication.getAppIconCache().setMode(0);
					}
					if (!"theme".equals(config.getMode())) {
						config.setMode("theme");
						LauncherApplication.postMessage(this, 221, 0);
					}
					ThemeApplyTask switcher = new ThemeApplyTask();
					switcher.setFlags(switchTo, animation);
					switcher.setTargetType(0);
					switcher.startApply();
				} else {
					if (currentState == 0) {
						ThemeApplyTask switcher = new ThemeApplyTask();
						switcher.setFlags(switchTo, false);
						switcher.setTargetType(0);
						switcher.startApply();
					} else {
						LauncherApplication.postMessage(this, 213, 0);
					}
				}
			}
			return true;
		}
		
		Context context = LauncherApplication.getInstance().getApplicationContext();
		controller.applyMixes(context, newTheme);
		
		return false;
	}
	
	/**
	 * Synchronized so concurrent first calls create a single instance; the controller is set right
	 * after construction, before the instance is returned.
	 */
	public static final synchronized IconThemeManager getInstance() {
		if (instance == null) {
			instance = new IconThemeManager();
			instance.setController(instance.sceneController);
		}
		return instance;
	}
	
	public static boolean isNextLauncherTheme(String packageName) {
		// Launcher packages and names with the theme prefix match without querying the package
		// manager. Any other package matches only if it has an activity resolving the theme action
		// under MATCH_DEFAULT_ONLY.
		if (ThemeManager.isLauncherPackage(packageName) || packageName != null && packageName.startsWith("com.elrilia.nextlauncher.theme")) {
			return true;
		}
		
		Context context = LauncherApplication.getInstance().getApplicationContext();
		PackageManager pm = context.getPackageManager();
		Intent themeInfoIntent = new Intent();
		themeInfoIntent.setPackage(packageName);
		themeInfoIntent.setAction("com.elrilia.nextlauncher.theme");
		List<ResolveInfo> themeInfos = pm.queryIntentActivities(themeInfoIntent, PackageManager.MATCH_DEFAULT_ONLY);
    	if(themeInfos != null && themeInfos.size() > 0) {
    		return true;
    	}
		
    	return false;
	}
	
	private static IconThemeManager instance;

	/**
	 * Sets the same object as both controller and themeLoader, then calls initSources(true) on it,
	 * which replaces its loaded sources with fresh objects.
	 */
	void setController(ThemeController controller) {
		this.controller = controller;
		this.themeLoader = controller;
		if (controller != null) {
			controller.initSources(true);
		}
	}
}
