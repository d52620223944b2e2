/*
 * Singleton manager for scene themes, using its own SceneThemeStore as listener and its own
 * SceneThemeController as loader. changeTheme follows the same steps as the classic manager but
 * sends no 1141 message. When the same package is chosen again, it re-applies only the mix parts
 * and returns false.
 */
package com.elrilia.nextlauncher.theme;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.pref.font.DesktopIconConfig;
import com.elrilia.theme.Theme;

public class SceneThemeManager extends BaseThemeManager {

	private static SceneThemeManager instance;
	
	public SceneThemeStore sceneManager = new SceneThemeStore();

	public SceneThemeController sceneController = new SceneThemeController();
	
	private SceneThemeManager() {
	}

	/**
	 * The first call attaches the store (which resets its models), initializes the controller's
	 * sources with false, and only then makes the controller the loader.
	 */
	public final static synchronized SceneThemeManager getInstance() {
		if (instance == null) {
			instance = new SceneThemeManager();
			instance.setThemeListener(instance.sceneManager);
			instance.sceneController.initSources(false);
			instance.themeLoader = instance.sceneController;
		}
		return instance;
	}

	
	@Override
	public String getThemeKey() {
		return "com.elrilia.nextlauncher.theme.scene";
	}

	@Override
	public boolean changeTheme(Theme theme, boolean restart, boolean applyDesktop, boolean autoModel) {
		boolean result = false;
		
		// A new theme needs a different object and a different package name; a Theme for the
		// current package goes to the mix-only branch.
		if (this.currentTheme != theme && !this.currentTheme.getPackageName().equals(theme.getPackageName())) {
			SceneThemeManager manager = SceneThemeManager.getInstance();
			ThemeListener holder = manager.themeListener;
			holder.applyTheme(theme);
			manager.sceneController.applyTheme(theme);
			this.currentTheme = theme;
			if (applyDesktop) {
				DesktopIconConfig config = LauncherApplication.getSettingsManager().getDesktopIconConfig();
				int type = config.getIconModelType();
				// autoModel forces icon model type 0 and the text "theme", posting 221 only when
				// the text changed, then starts an apply task with the restart flag. Without it,
				// only type 0 starts a task and other types post 213.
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
			result = true;
			
		} else {
			// Re-reads the custom-setting base package into the store and lets the controller
			// reapply its mixes.
			themeListener.applyAllMix(LauncherApplication.getInstance().getApplicationContext(), theme);
			sceneController.applyMixes(LauncherApplication.getInstance().getApplicationContext(), theme);
		}
		return result;
	}

}
