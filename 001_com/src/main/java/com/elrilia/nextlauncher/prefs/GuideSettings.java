/*
 * Keeps a cache of guide enabled flags, loaded from shared preferences with a default of true,
 * behind a lazily created singleton. Reads use only the cache. Writes update the cache first and
 * then persist.
 */
package com.elrilia.nextlauncher.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.GuideConfig;

import java.util.HashMap;

public class GuideSettings {
	SharedPreferences prefs;
	private HashMap values;
	public static GuideSettings instance = null;

	private GuideSettings(Context context) {
		prefs = context.getSharedPreferences(
				"com.elrilia.nextlauncher", Context.MODE_PRIVATE);
		values = new HashMap();
		for (String v : GuideConfig.guideKeys) {
			values.put(v, prefs.getBoolean(v, true));
		}
		for (String v : GuideConfig.extraGuideKeys) {
			values.put(v, prefs.getBoolean(v, true));
		}
		
		// On this device model all main guides start disabled
		if (Build.MODEL.equals("GT-I9000")) {
			resetAll();
		}
	}
	
	public static GuideSettings getInstance(Context context) {
		if (instance == null) {
			instance = new GuideSettings(context);
		}
		
		return instance;
	}

	/**
	 * A key not loaded at construction returns null from the map, and unboxing that null throws.
	 */
	public boolean isEnabled(String key) {
		return (Boolean) values.get(key);
	}

	public void disable(String key) {
		values.put(key, false);
		// The cache changes now; the preference write happens when the posted task runs.
		LauncherApplication.postTask(new DisableGuideTask(this, key));
	}

	public void enable(String key) {
		values.put(key, true);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, true);
		editor.commit();
	}

	/**
	 * Only the main guide keys are cleared; the extra keys keep their values.
	 */
	public void resetAll() {
		SharedPreferences.Editor editor = prefs.edit();
		for (String key : GuideConfig.guideKeys) {
			values.put(key, false);
			editor.putBoolean(key, false);
		}
		editor.commit();
	}
}
