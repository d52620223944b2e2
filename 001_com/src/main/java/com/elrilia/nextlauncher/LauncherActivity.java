/*
 * An abstract GLActivity base that adds three public static flags and the abstract hooks that
 * other code calls on the running launcher. The flags are static, so every activity instance in
 * the process shares them.
 */
package com.elrilia.nextlauncher;

import com.go.gl.GLActivity;

/**
 * The home activity as settings, themes and the drawer name it (an activity-alias of
 * LauncherSceneActivity), with the flags they share with it.
 */
public abstract class LauncherActivity extends GLActivity implements ActivityCallback {
	/**
	 * Set when a settings screen is opened from the app drawer, cleared when it closes.
	 */
	public static boolean sOpeningSettings;
	/**
	 * Set while all input is taken from the GL views (onTakeAllEvent until onReleaseAllEvent).
	 */
	public static boolean sBlockInput;
	/**
	 * Set by a theme change that the launcher applies itself, so ThemeManager skips its reload.
	 */
	public static boolean skipThemeReload;

	public abstract void setPendingGoWidget(com.elrilia.nextlauncher.gowidget.GoWidgetPluginInfo info);

	public abstract void setPendingRequestCode(int action);

	public abstract void setDialogShowing(boolean showing);

	public abstract boolean isOverlayShowing();

	public abstract boolean isBusy();

	public abstract void setDockHidden(boolean hidden);

	/**
	 * items is a raw ArrayList, so the compiler does not check its element type.
	 */
	public abstract void updateShortcutIcons(java.util.ArrayList items);

	public abstract void pauseTranslucentSurface();

	public abstract void resumeTranslucentSurface();

}
