/*
 * Singleton theme manager for the classic launcher, using a MixThemeManager as its listener and
 * the scene controller of IconThemeManager as its loader. changeTheme pushes a new theme to both,
 * sends message 1141 and, when asked, re-applies desktop icons. When the same package is chosen
 * again, only the mix parts are applied again and it returns false.
 */
package com.elrilia.nextlauncher.theme;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.ThemeManager;
import com.elrilia.nextlauncher.pref.font.DesktopIconConfig;
import com.elrilia.theme.Theme;

import java.util.List;

/**
 * 大主题管理
 */
public class NextThemeManager extends BaseThemeManager {

	private static NextThemeManager instance;

	public MixThemeManager mixManager = new MixThemeManager();

	private NextThemeManager() {
	}

    /**
     * True for the launcher's own package or a name with the fixed theme prefix; otherwise true
     * only if the package has an activity for the matching theme action. A null name skips the
     * prefix check and goes on to the query.
     */
    public static boolean isThemePackageInstalled(String packageName) {
    	if (ThemeManager.isLauncherPackage(packageName) || (packageName!= null && packageName.startsWith("com.elrilia.nextlauncher.theme"))) {
			return true;
		}
		
		PackageManager pm = LauncherApplication.getInstance().getApplicationContext().getPackageManager();
		Intent intent = new Intent();
		intent.setPackage(packageName);
		intent.setAction("com.elrilia.nextlauncher.theme");
		List<ResolveInfo> matches = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return matches != null && matches.size() > 0;
	}

	/**
	 * The first call creates the instance, attaches the mix manager (which resets its models) and
	 * then sets the loader; synchronization keeps this to a single instance.
	 */
	public final static synchronized NextThemeManager getInstance() {
		if (instance == null) {
			instance = new NextThemeManager();
			instance.setThemeListener(instance.mixManager);
			// The classic launcher's parts are those of the icon theme manager's controller.
			instance.themeLoader = IconThemeManager.getInstance().sceneController;
		}
		return instance;
	}

	@Override
	public String getThemeKey() {
		return "com.elrilia.nextlauncher.theme";
	}

	@Override
	public boolean changeTheme(Theme theme, boolean restart, boolean applyDesktop, boolean autoModel) {
		boolean result = true;

		// A new theme needs a different object and a different package name, so a new Theme object
		// for the current package takes the mix-only branch. currentTheme is non-null from the
		// constructor.
		if (this.currentTheme != theme && !this.currentTheme.getPackageName().equals(theme.getPackageName())) {
			NextThemeManager manager = NextThemeManager.getInstance();
			ThemeListener holder = manager.themeListener;
			holder.applyTheme(theme);
			themeLoader.applyTheme(theme);
			// Message 1141 is sent only after both the listener and the loader hold the new theme.
			LauncherApplication.sendMessage(1, this, 1141, 0 , new Object[0]);
			this.currentTheme = theme;
			if (applyDesktop) {
				DesktopIconConfig config = LauncherApplication.getSettingsManager().getDesktopIconConfig();
				int type = config.getIconModelType();
				// autoModel forces icon model type 0, and the icon text setting to "theme",
				// posting 221 only if the text changed. It then always starts an apply task that
				// carries the restart flag.
				if (autoModel) {
					if (type != 0) {
						config.setIconModelType(0);
						LauncherApplication.getAppIconCache().setMode(0);
					}
					String text = config.getIconTextString();
					if (!"theme".equals(text)) {
						config.setIconTextString("theme");
						LauncherApplication.postMessage(this, 221, 0 );
					}

					
					ThemeApplyTask task = new ThemeApplyTask();
					task.setFlags(applyDesktop, restart);
					task.setTargetType(0);
					task.startApply();
				} else {
					// Without autoModel, only icon model type 0 starts an apply task, never with
					// restart; any other type posts 213 instead.
					if (type == 0) {
						ThemeApplyTask task = new ThemeApplyTask();
						task.setFlags(applyDesktop, false);
						task.setTargetType(0);
						task.startApply();
					} else {
						LauncherApplication.postMessage(this,
								213, 0);
					}
				}

			}
		} else {
			themeListener.applyAllMix(LauncherApplication.getInstance().getApplicationContext(), theme);
			themeLoader.applyMixes(LauncherApplication.getInstance().getApplicationContext(), theme);
			result = false;
		}

		return result;
	}

}
