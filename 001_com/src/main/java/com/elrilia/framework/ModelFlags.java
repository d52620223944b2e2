/*
 * Holds one boolean saved under the key "model" in the "model" preferences. It is read once,
 * lazily, with defaultFlag as the fallback.
 */
package com.elrilia.framework;

import com.elrilia.util.PreferenceUtil;

public class ModelFlags {
	private static PreferenceUtil prefs;
	public static boolean defaultFlag = true;
	public static boolean enabledFlag = true;
	private static boolean modelFlag = false;
	private static boolean modelLoaded = false;
	
	private static void saveModel(boolean model) {
		if (prefs == null) {
			prefs = PreferenceUtil.getInstance();
		}
		
		prefs.init(LauncherApplication.getContext().getApplicationContext(), 0, "model");
		prefs.putBoolean("model", model);
	}

	/**
	 * Always saves the value, but updates the in-memory copy only when flag is true. With flag
	 * false, getModel keeps returning the old value once it has been loaded.
	 */
	public static void setModel(boolean model, boolean flag) {
		if (flag) {
			modelFlag = model;
		}
		saveModel(model);
	}
	
	public static boolean getModel() {
		if (!modelLoaded) {
			prefs = PreferenceUtil.getInstance();
			prefs.init(LauncherApplication.getContext().getApplicationContext(), 0, "model");
			modelFlag = prefs.getBoolean("model", defaultFlag);
			modelLoaded = true;
		}
		return modelFlag;
	}
}
