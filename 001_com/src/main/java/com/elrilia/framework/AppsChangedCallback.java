/*
 * Runnable posted by PackageChangeTask that reports wallpaper and theme package changes to the
 * listener reached through the owner's callbackRef. The two flags are tested independently, so one
 * instance can make both listener calls, either one, or neither.
 */
package com.elrilia.framework;

import java.util.ArrayList;

class AppsChangedCallback implements Runnable {
	/**
	 * PackageChangeTask passes its wallpaperChanged flag here, with the wallpaper packages as
	 * installed and the live-wallpaper packages as updated.
	 */
	final boolean hasComponents;
	final ArrayList installed;
	/**
	 * Receives themeListChanged, and removed then holds the theme packages the task touched.
	 */
	final boolean hasRemoved;
	final ArrayList removed;
	final PackageChangeTask task;
	final ArrayList updated;

	AppsChangedCallback(PackageChangeTask task, boolean hasComponents,
			ArrayList installed, ArrayList updated, boolean hasRemoved,
			ArrayList removed) {
		this.task = task;
		this.hasComponents = hasComponents;
		this.installed = installed;
		this.updated = updated;
		this.hasRemoved = hasRemoved;
		this.removed = removed;
	}
	
	@Override
	public void run() {
		if (this.task.owner.callbackRef != null) {
			DataChangeListener dataChangeListener = (DataChangeListener) this.task.owner.callbackRef
					.get();
			if (dataChangeListener != null) {
				if (this.hasComponents) {
					dataChangeListener.bindWallpapersChanged(this.installed,
							this.updated, this.task.mode);
				}
			
				// The last argument is true only for task mode 4, the same mode whose added apps
				// are bound with clearFirst set.
				if (this.hasRemoved)
					dataChangeListener.bindThemesChanged(
							this.removed,
							this.task.mode,
							this.task.mode == 4);
			}
			
		}
		
	}
}
