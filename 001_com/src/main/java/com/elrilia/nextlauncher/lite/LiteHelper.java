/*
 * Holds the data manager that owns it and a weak reference to its callbacks; starting the loader
 * refreshes the lite data through LauncherHelper.refreshData.
 */
package com.elrilia.nextlauncher.lite;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.LauncherDataManagerImpl;

import java.lang.ref.WeakReference;

/**
 * The data model's part for the lite functions: it loads their data with the rest of the model.
 */
public class LiteHelper {
	final LauncherDataManagerImpl owner;
	/**
	 * Set from outside and only stored here; being weak, it doesn't keep the callbacks alive.
	 */
	WeakReference callbacks;

	public LiteHelper(LauncherDataManagerImpl owner) {
		this.owner = owner;
	}

	public void setCallbacks(WeakReference callbacks) {
		this.callbacks = callbacks;
	}

	public void startLoader() {
		// Uses the application context, not the owner.
		LauncherHelper.refreshData(LauncherApplication.getContext());
	}
}
