/*
 * Wraps calls on LauncherApplication's caches in the order a theme apply needs them.
 * clearDrawables and clearCaches drop the cached theme images and set the icons aside.
 * reloadResources reads the icon settings, resetViews rebuilds the icons, and refreshViews lays
 * out the panels again. finishRefresh frees the bitmaps set aside, so it belongs after
 * refreshViews, once no view draws the old bitmaps.
 */
package com.elrilia.nextlauncher.theme;

import com.elrilia.framework.AppIconCache;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherScreen;
import com.elrilia.theme.value.DrawableThemeItem;

/**
 * The launcher's theme resources as a ThemeApplyTask renews them: the cached theme drawables and
 * app icons are dropped, the icon settings read again, and the launcher's panels redrawn.
 */
public class ThemeRefresher {

	/**
	 * Drops the drawables and bitmaps the theme items cached and the Resources of the theme
	 * packages, so the next read takes them from the new theme.
	 */
	public void clearDrawables() {
		// Both caches are cleared together, so neither can return an image from the old theme.
		DrawableThemeItem.clearCache();
		LauncherApplication.getPackageResources().clear();
	}

	/**
	 * Sets the app icons aside, so each is built again with the new theme. The bitmaps set aside
	 * stay valid until finishRefresh.
	 */
	public void clearCaches() {
		AppIconCache iconCache = LauncherApplication.getAppIconCache();
		// The icons are set aside first, and then the theme cache is emptied.
		iconCache.recycleCache();
		iconCache.clearThemeCache();
	}

	/**
	 * Reads the icon mode, rotation, size and masks again.
	 */
	public void reloadResources() {
		LauncherApplication.getAppIconCache().loadSettings();
	}

	/**
	 * After a theme was applied to the desktop: stores the new theme's icons in the launcher's
	 * icon store.
	 */
	public void resetViews() {
		LauncherApplication.getAppIconCache().refreshIcons();
	}

	/**
	 * Lays out the launcher's panels again with the reloaded icons; nothing while no launcher is
	 * up.
	 */
	public void refreshViews() {
		LauncherScreen screen = LauncherApplication.getLauncherScreen();
		if (screen != null) {
			screen.refreshPanels();
		}
	}

	/**
	 * Frees the icon bitmaps clearCaches set aside, now that no view draws them.
	 */
	public void finishRefresh() {
		LauncherApplication.getAppIconCache().releaseRecycled();
	}
}
