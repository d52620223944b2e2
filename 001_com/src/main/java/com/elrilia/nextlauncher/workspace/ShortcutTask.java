/*
 * Walks the holders in order on whatever thread runs it. It refreshes each item's icon from the
 * app icon cache and posts one main-thread invalidate per held view.
 */
package com.elrilia.nextlauncher.workspace;

import android.graphics.Bitmap;

import com.elrilia.framework.LauncherApplication;

import java.util.List;

/**
 * Reloads the icons of shortcuts whose app was being installed (icon state 6) once the package
 * is there, then redraws their views on the main thread.
 */
class ShortcutTask implements Runnable {
	private final List holders;

	ShortcutTask(List holders) {
		this.holders = holders;
	}

	@Override
	public void run() {
		for (Object o : holders) {
			final IconHolder holder = (IconHolder) o;
			Bitmap icon = LauncherApplication.getAppIconCache().getIcon(holder.info);
			// A cache miss keeps the old icon, but a held view is still redrawn.
			if (icon != null) {
				holder.info.setIcon(icon);
			}
			if (holder.view != null) {
				// The invalidate is posted to the main thread rather than called on this thread.
				LauncherApplication.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						holder.view.invalidate();
					}
				});
			}
		}
	}
}
