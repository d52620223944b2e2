/*
 * Applies a theme change as a staged job behind one static running flag. startApply posts a start
 * task to the GL content view and ignores calls while a run is in progress. applyThemeWhenReady
 * polls until the launcher screen is loaded, posts a stage-one task, and waits until
 * onStageComplete(0) has reloaded the theme resources. It then reloads every app drawer icon and
 * posts a finish task. finishApplying sends a message chosen by targetType, dismisses the progress
 * dialog, refreshes the views and clears the running flag.
 */
package com.elrilia.nextlauncher.theme;

import com.go.gl.view.GLContentView;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.LauncherDataManager;
import com.elrilia.nextlauncher.LauncherScreen;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.AppDrawerModelImpl;
import com.elrilia.nextlauncher.theme.mix.ThemeMixItem;
import com.elrilia.nextlauncher.workspace.WallpaperController;
import com.elrilia.nextlauncher.themeManager.ThemeCacheManager;

import java.util.ArrayList;
import java.util.Iterator;

public class ThemeApplyTask {
	/**
	 * Picks the dialog text and the message that finishApplying sends. It stays -1 until
	 * setTargetType is called, and -1 matches none of the 0, 1 or 2 branches.
	 */
	private int targetType = -1;
	private boolean dialogShown = false;
	private boolean needsReset = false;
	private boolean pendingRestart = false;
	/**
	 * Goes from 0 to 1 when applyThemeWhenReady posts the stage-one task, and to 2 when
	 * onStageComplete(0) has run; only the value 2 ends the wait loop.
	 */
	private int stage = 0;
	/**
	 * Static, so it is shared by every instance; it is set in startApply and cleared only at the
	 * end of finishApplying.
	 */
	private static boolean isRunning = false;
	private int applyArg;
	
	protected void showProgressDialog() {
		// The dialog is shown only for a reset. dialogShown keeps the screen's result so that
		// finishApplying dismisses only a dialog that was actually shown.
		if (needsReset) {
			int resId;
			if (targetType != 1 && targetType != 2) {
				resId = R.string.theme_applying;
			} else {
				resId = R.string.theme_loading;
			}
			
			LauncherScreen screen = LauncherApplication.getLauncherScreen();
			if (screen != null) {
				dialogShown = screen.showProgressDialog(resId, resId);
			}
		}
	}
	
	protected void onStageComplete(int stage) {
		if (stage == 0) {
			// Drawables and caches are emptied before reloadResources, so the reload and the later
			// icon reload cannot pick up entries left from the previous theme.
			LauncherApplication.getThemeResources().clearDrawables();
			LauncherApplication.getThemeResources().clearCaches();
			ThemeCacheManager.clearAll();
			GLContentView.clearCachedGLDrawables();
			LauncherApplication.getThemeResources().reloadResources();
			this.stage = 2;
		}
	}
	
	public void setFlags(boolean resetTheme, boolean pendingRestartTheme) {
		needsReset = resetTheme;
		pendingRestart = pendingRestartTheme;
	}
	
	protected void applyThemeWhenReady() {
		LauncherScreen screen = LauncherApplication.getLauncherScreen();
		if (screen != null) {
			// Wait until the screen is loaded and the resources have been reloaded on the GL thread
			while (!screen.isLoaded() || stage != 2) {
				try {
					Thread.sleep(100L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (screen.isLoaded() && stage == 0) {
					stage = 1;
					GLContentView.postStatic(new ThemeStageOneTask(this));
				}
			}
			LauncherDataManager dataManager = screen.getDataManager();
			if (dataManager != null) {
				AppDrawerModelImpl model = (AppDrawerModelImpl) dataManager.getItemStore();
				if (model != null) {
					// Icons are reloaded from a copy of the drawer list. An OutOfMemoryError stops
					// the loop, and the remaining icons keep their old images.
					ArrayList appList = new ArrayList(model.getItemList());
					if (appList != null) {
						try {
							Iterator<ShortcutInfo> it = appList.iterator();
							while (it.hasNext()) {
								ShortcutInfo detailInfo = it.next();
								LauncherApplication.getDataManager().reloadIcon(detailInfo);
							}
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		// For a type-0 apply with a pending restart, the theme is applied again here, before the
		// finish task runs, if the wallpaper controller reports that no default wallpaper is
		// needed.
		if (targetType == 0 && pendingRestart) {
			boolean isShow2D = false;
			if (screen != null && screen.getWorkspace() != null) {
				WallpaperController controller = WallpaperController.getInstance(screen.getActivity());
				isShow2D = !controller.isDefaultWallpaperNeeded();
			}
			if (isShow2D) {
				pendingRestart = false;
				BaseThemeManager themeManager = LauncherApplication.getInstance().getThemeManager();
				themeManager.applyTheme(themeManager.currentTheme);
			}
		}
		GLContentView.postStatic(new ThemeFinishTask(this));
	}

	public void setTargetType(int targetType) {
		this.targetType = targetType;
	}
	
	protected void finishApplying() {
		if (targetType == 0) {
			if (needsReset) {
				// Sends message code 213 when a reset was requested; the code's meaning is not
				// defined here.
				LauncherApplication.sendMessage(this, 213, 0);
			}

			// The pending flag is cleared before applyTheme is called, so the theme is re-applied
			// at most once per run.
			if (pendingRestart) {
				pendingRestart = false;
				BaseThemeManager themeManager = LauncherApplication.getInstance().getThemeManager();
				themeManager.applyTheme(themeManager.currentTheme);
			}
		} else if (targetType == 1) {
			LauncherApplication.sendMessage(this, 220, applyArg);
		} else if (targetType == 2) {
			LauncherApplication.sendMessage(this, 224, ThemeMixItem.icon.ordinal());
		}
		
		LauncherScreen screen = LauncherApplication.getLauncherScreen();
		// The dismissal uses the same string choice as showProgressDialog, so it targets the
		// dialog that was opened.
		if (screen != null && dialogShown) {
			int resId;
			if (targetType == 1 || targetType == 2) {
				resId = R.string.theme_loading;
			} else {
				resId = R.string.theme_applying;
			}
			screen.dismissProgressDialog(resId);
			dialogShown = false;
		}
		
		if (needsReset) {
			LauncherApplication.getThemeResources().resetViews();
		}
		LauncherApplication.getThemeResources().refreshViews();
		LauncherApplication.getThemeResources().finishRefresh();
		
		// Clearing the flag last lets the next startApply begin a new run.
		isRunning = false;
	}
	
	public void setApplyArg(int applyArg) {
		this.applyArg = applyArg;
	}

	public void startApply() {
		if (!isRunning) {
			isRunning = true;
			GLContentView.postStatic(new ThemeStartTask(this));
		}
	}
}
