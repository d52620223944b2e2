package com.elrilia.nextlauncher.lite;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.LauncherDataManager2;

import java.lang.ref.WeakReference;

/**
 * The data model's part for the lite functions: it loads their data with the rest of the model.
 */
public class LiteHelper {
	final LauncherDataManager2 owner;
	WeakReference callbacks;

	public LiteHelper(LauncherDataManager2 owner) {
		this.owner = owner;
	}

	public void setCallbacks(WeakReference callbacks) {
		this.callbacks = callbacks;
	}

	public void startLoader() {
		LauncherHelper.refreshData(LauncherApplication.getContext());
	}
}
