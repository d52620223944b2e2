/*
 * Base of the launcher's data models. It keeps the data manager and the shared weak listener
 * reference, routes startLoader and stopLoader to load and cancelLoad, and leaves every hook empty
 * for subclasses to override.
 */
package com.elrilia.framework;

import java.lang.ref.WeakReference;

/**
 * A data model of the launcher (workspace, dock, drawer, previews, icon cache): it reads and writes
 * through the data manager and tells the listener the data manager hands it.
 */
public abstract class CacheBase {

	protected final LauncherDataManager dataManager;

	/**
	 * The launcher's DataChangeListener, held weakly so that the launcher can go away.
	 */
	protected WeakReference listenerRef;

	public CacheBase(LauncherDataManager dataManager) {
		this.dataManager = dataManager;
	}

	/**
	 * listenerRef stays null until this is called, and it may later hold a reference whose get()
	 * returns null.
	 */
	public void setCallbacks(WeakReference listenerRef) {
		this.listenerRef = listenerRef;
	}

	/**
	 * Starts reading the model's data.
	 */
	public void startLoader() {
		load();
	}

	/**
	 * Stops a read that is still running.
	 */
	public void stopLoader() {
		cancelLoad();
	}

	/**
	 * Reads the model's data; a model that keeps nothing of its own has nothing to read.
	 */
	public void load() {
	}

	public void cancelLoad() {
	}

	/**
	 * Told when the theme may have changed, so a model that depends on it can check.
	 */
	public void checkThemeChange() {
	}

	public void onThemeChanged() {
	}
}
