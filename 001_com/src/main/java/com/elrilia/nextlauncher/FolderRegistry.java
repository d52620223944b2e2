/*
 * A lazily created singleton that keeps two lists of folder views, indexed by mode, which callers
 * register and unregister. Enabling or disabling the drawing cache for a mode walks that mode's
 * whole list. getTopOffset only passes on the application's status bar height.
 */
package com.elrilia.nextlauncher;

import com.go.gl.view.GLView;
import com.elrilia.framework.LauncherApplication;

import java.util.ArrayList;

/**
 * The folder icons on show, by layout mode (0 the home screen, 1 the drawer), so the pages can
 * turn their drawing caches on and off together.
 */
public class FolderRegistry {
	private static FolderRegistry instance;

	/**
	 * Only indexes 0 and 1 exist, so any other mode throws ArrayIndexOutOfBoundsException.
	 */
	private final ArrayList[] folders = new ArrayList[] { new ArrayList(), new ArrayList() };

	public static synchronized FolderRegistry getInstance() {
		if (instance == null) {
			instance = new FolderRegistry();
		}
		return instance;
	}

	public void register(int mode, GLView folder) {
		// The contains check keeps duplicates out, so the single remove in unregister takes a view
		// out completely.
		if (!folders[mode].contains(folder)) {
			folders[mode].add(folder);
		}
	}

	public void unregister(int mode, GLView folder) {
		folders[mode].remove(folder);
	}

	public void onDrawingCacheEnabled(int mode) {
		setDrawingCache(mode, true);
	}

	public void onDrawingCacheDisabled(int mode) {
		setDrawingCache(mode, false);
	}

	private void setDrawingCache(int mode, boolean enable) {
		for (int i = 0; i < folders[mode].size(); i++) {
			GLView folder = (GLView) folders[mode].get(i);
			folder.setDrawingCacheEnabled(enable);
			// On disable the existing cache is also destroyed, not only switched off.
			if (!enable) {
				folder.destroyDrawingCache();
			}
		}
	}

	/**
	 * How far the window content starts below the top of the screen: the status bar.
	 */
	public int getTopOffset() {
		return LauncherApplication.getStatusBarHeight();
	}
}
