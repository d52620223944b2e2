/*
 * Holds the theme state that the launcher's theme managers share: the current theme, a listener
 * that owns the parsed theme models, and a controller that loads the theme's parts. Subclasses
 * supply the preference key and the changeTheme logic, while the constructor starts from the
 * default theme parsed from the app's own resources. applyTheme reads the drawer model through the
 * listener's accessor and stores the drawer background in the settings. reloadTheme re-reads the
 * current package, hands it to the listener and may redraw desktop icons. applyTheme, reloadTheme
 * and shouldUpdateTheme use the listener without a null check, so setThemeListener must run first.
 */
package com.elrilia.nextlauncher.theme;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.ThemeManager;
import com.elrilia.nextlauncher.LauncherScreen;
import com.elrilia.nextlauncher.pref.PrefManager;
import com.elrilia.nextlauncher.pref.font.DesktopIconConfig;
import com.elrilia.nextlauncher.pref.settings.CleanConfig;
import com.elrilia.theme.Theme;
import com.elrilia.theme.model.ThemeAppDrawer;
import com.elrilia.util.PreferenceUtil;

import java.util.List;

/**
 * 皮肤主题管理
 */
public abstract class BaseThemeManager {

	/**
	 * True at once when the name starts with the fixed theme prefix; otherwise true only if the
	 * package has an activity for the matching theme action. A null name gives false without any
	 * query.
	 */
	public static boolean isThemeApp(String packageName) {
		boolean res = false;

		if (packageName != null) {
			if (packageName.startsWith("com.gau.go.launcherex.theme")) {
				res = true;
				return res;
			} else {
				PackageManager pm = LauncherApplication.getInstance().getApplicationContext().getPackageManager();
				Intent intent = new Intent();
				intent.setPackage(packageName);
				intent.setAction("com.gau.go.launcherex.theme");
				// MATCH_DEFAULT_ONLY counts only activities that accept the default category, so a
				// package whose activity lacks that category is not reported as a theme app.
				List<ResolveInfo> matches = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
				if (matches != null && matches.size() > 0) {
					res = true;
				}
			}
		}
		return res;
	}

	public abstract String getThemeKey();

	public Theme currentTheme;
	public abstract boolean changeTheme(Theme theme, boolean restart, boolean applyDesktop, boolean autoModel);

	public ThemeListener themeListener;

	/**
	 * The controller that loads the current theme's parts; getDataProvider() reads them. Each
	 * manager sets its own when it is created.
	 */
	public ThemeController themeLoader;

	/**
	 * Attaching a listener makes it reset its models with the global flag set, so it starts from
	 * default models; passing null only clears the field.
	 */
	public void setThemeListener(ThemeListener listener) {
		this.themeListener = listener;
		if (themeListener != null) {
			themeListener.resetModels(true);
		}
	}

	/**
	 * The constructor parses the built-in default theme from the application's resources, so
	 * currentTheme is never null once construction finishes.
	 */
	public BaseThemeManager() {
		currentTheme = new Theme();

		Resources res = LauncherApplication.getInstance().getApplicationContext().getResources();
		currentTheme.parseDefaultTheme(res);
	}

	/**
	 * Does nothing until the launcher screen exists; the background change runs between
	 * beginUpdate and endUpdate on that screen.
	 */
	public void applyTheme(Theme theme) {
		LauncherApplication ctx = LauncherApplication.getInstance();
		LauncherScreen launcher = ctx.getLauncherScreen();

		if (launcher != null) {
			Context appContext = ctx.getApplicationContext();
			ThemeAppDrawer drawerHolder = themeListener.getAccessor().getAppDrawerProvider().getThemeDrawer().appDrawer;

			launcher.beginUpdate();

			// An enabled drawer image with a drawable path is resolved against the theme package's
			// own resources. Otherwise the drawer's default drawable is used only when the theme
			// is the launcher's own package, and any other theme leaves the background unchanged.
			if (drawerHolder.enabled && drawerHolder.drawablePath != null) {
				Resources themeRes = theme.getResources(appContext);

				int resourceId = drawerHolder.getDrawableId(themeRes, theme.getResourcePackageName());

				setDrawerBackground(appContext, themeRes, resourceId);
			} else {
				if (ThemeManager.launcherPackage.equals(theme.getPackageName()))
					setDrawerBackground(appContext, appContext.getResources(), drawerHolder.defaultDrawableId);
			}
			launcher.endUpdate();
		}
	}

	/**
	 * Makes the drawable resourceId of res the app drawer's background, stored the way the
	 * background setting screen stores a background picked from a package.
	 */
	private void setDrawerBackground(Context context, Resources res, int resourceId) {
		PrefManager settingsManager = LauncherApplication.getSettingsManager();
		CleanConfig backgroundSettings = settingsManager.getOptions();
		// Type 1 stores the background as a resource, identified by the package that owns it and
		// by its id.
		backgroundSettings.setBackgroundType(1);
		backgroundSettings.setBackgroundSource(res.getResourcePackageName(resourceId));
		backgroundSettings.setBackgroundResId(resourceId);
		PreferenceUtil store = PreferenceUtil.getInstance();
		// The preference file is named by getThemeKey, so each subclass keeps its drawer
		// background entry name in a separate store.
		store.init(context, Context.MODE_PRIVATE, getThemeKey());
		store.putString("appdrawer_bg_resource_name", res.getResourceEntryName(resourceId));
		// Options are saved before the change is announced, so anything reacting to the
		// notification reads the new background.
		settingsManager.saveOptions(backgroundSettings);
		settingsManager.notifyChange("AppdrawerBackgroundNext", (Object) null);
	}

	/**
	 * Loads the current theme's parts again, so that icon settings saved just before (base and
	 * cover effects) are read before a ThemeApplyTask redraws the icons.
	 */
	public void prepareThemeChange() {
		themeLoader.applyTheme(currentTheme);
	}

	/**
	 * Builds a fresh Theme for the current package name, reads its information, gives it to the
	 * listener and then makes it current. With applyDesktop, icon model type 0 starts a
	 * ThemeApplyTask for target 0 without restart, and any other type posts message 213 instead.
	 * It returns false only when currentTheme is null.
	 */
	public boolean reloadTheme(boolean applyDesktop) {
		boolean result = false;
		if (currentTheme != null) {
			Theme theme = new Theme(currentTheme.getPackageName());
			theme.readThemeInfomation(LauncherApplication.getInstance().getApplicationContext());

			themeListener.applyTheme(theme);
			currentTheme = theme;

			if (applyDesktop) {
				DesktopIconConfig config = LauncherApplication.getSettingsManager().getDesktopIconConfig();
				if (config.getIconModelType() == 0) {
					ThemeApplyTask task = new ThemeApplyTask();
					task.setFlags(applyDesktop, false);
					task.setTargetType(0);
					task.startApply();
				} else {
					LauncherApplication.postMessage(this, 213, 0);
				}
			}
			result = true;
		}
		return result;
	}

	public boolean isDefaultTheme() {
		return ThemeManager.launcherPackage.equals(currentTheme.getPackageName());
	}

	/**
	 * True only when the globally chosen theme is not the launcher's own package and no mixed-in
	 * part comes from that package either; for example, a third-party theme whose icons are mixed
	 * from the launcher package gives false.
	 */
	public boolean shouldUpdateTheme() {
		boolean defaultTheme = ThemeManager.launcherPackage.equals(ThemeManager.getInstance().getCurrentThemePackage());
		boolean mixDefault = themeListener.isMixDefault();
		return !defaultTheme && !mixDefault;
	}

}
