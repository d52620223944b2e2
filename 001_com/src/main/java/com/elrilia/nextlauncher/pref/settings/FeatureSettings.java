/*
 * Reads and writes boolean feature marks in the "feature" preference store through the shared
 * PreferenceUtil instance, which each method initialises on that store before use. Reads default
 * to true for a key never written, and the reset and enable methods write fixed groups of keys.
 * The two view-facing savers also push the new state into a DeskSettingItemBaseView, and one
 * variant hands the write to LauncherApplication.runTask.
 */
package com.elrilia.nextlauncher.pref.settings;

import android.content.Context;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemBaseView;
import com.elrilia.util.PreferenceUtil;

public class FeatureSettings {

	/**
	 * Writes the flag, then calls setFeatureState on the view; with a null application context
	 * neither step happens.
	 */
	public static void saveFeatureAndRefresh(
			DeskSettingItemBaseView itemBaseView, String name,
			boolean enable) {
		Context activity = LauncherApplication.getContext()
				.getApplicationContext();
		if (activity != null) {
			PreferenceUtil instance = PreferenceUtil.getInstance();
			instance.init(activity, 0, "feature");
			if (instance != null) {
				instance.putBoolean(name, enable);
			}
			itemBaseView.setFeatureState(enable);
		}
	}

	/**
	 * Works like the refresh variant, but the view receives setSubFeatureState instead.
	 */
	public static void saveFeatureAndToggle(DeskSettingItemBaseView itemBaseView,
			String name, boolean enable) {
		Context activity = LauncherApplication.getContext()
				.getApplicationContext();
		if (activity != null) {
			PreferenceUtil instance = PreferenceUtil.getInstance();
			instance.init(activity, 0, "feature");
			if (instance != null) {
				instance.putBoolean(name, enable);
			}
			itemBaseView.setSubFeatureState(enable);
		}
	}

	/**
	 * Only queues a FeatureSaveTask, and runTask decides when it runs, so the value may not be
	 * stored yet when this returns.
	 */
	public static void saveFeatureInBackground(String featureKey,
			boolean enabled) {
		LauncherApplication.runTask(new FeatureSaveTask(featureKey,
				enabled));
	}

	/**
	 * Takes the context from the caller and does nothing when it is null.
	 */
	public static void saveFeature(Context context, String featureKey, boolean enabled) {
		if (context != null) {
			PreferenceUtil instance = PreferenceUtil.getInstance();
			instance.init(context, 0, "feature");
			instance.putBoolean(featureKey, enabled);
		}
	}

	/**
	 * A key with no stored value reads as true, so a feature counts as on until something writes
	 * false; false is returned only when false is stored or when the application context is null.
	 */
	public static boolean isFeatureEnabled(String featureKey) {
		boolean result = false;
		Context activity = LauncherApplication.getContext()
				.getApplicationContext();
		if (activity != null) {
			PreferenceUtil instance = PreferenceUtil.getInstance();
			instance.init(activity, 0, "feature");
			if (instance != null) {
				result = instance.getBoolean(featureKey, true);
			}
		}
		return result;
	}

	public static boolean isFontTypefaceEnabled() {
		return isFeatureEnabled("font_typeface");
	}

	public static boolean isEffectScreenEnabled() {
		return isFeatureEnabled("effect_screen");
	}

	public static boolean isSetAsDefaultEnabled() {
		return isFeatureEnabled("advanced_set_as_default_launcher");
	}

	public static boolean isAboutRateEnabled() {
		return isFeatureEnabled("about_rate");
	}

	/**
	 * Each enable method writes only true values, and all of them except the two effect_screen
	 * ones also set dock_desksetting.
	 */
	public static void enableDockSettings(Context context) {
		saveFeature(context, "dock_desksetting", true);
	}

	public static void enableEffectSettings(Context context) {
		saveFeature(context, "dock_desksetting", true);
		saveFeature(context, "effect", true);
	}

	public static void enableScreenSettings(Context context) {
		saveFeature(context, "dock_desksetting", true);
		saveFeature(context, "screen", true);
	}

	public static void enableVisualSettings(Context context) {
		saveFeature(context, "dock_desksetting", true);
		saveFeature(context, "effect", true);
		saveFeature(context, "visual", true);
		saveFeature(context, "about", true);
	}

	public static void enableScreenAndAbout(Context context) {
		saveFeature(context, "dock_desksetting", true);
		saveFeature(context, "screen", true);
		saveFeature(context, "about_new_vision", true);
		saveFeature(context, "about", true);
	}

	public static void enableAdvancedSettings(Context context) {
		saveFeature(context, "dock_desksetting", true);
		saveFeature(context, "advanced", true);
	}

	public static void enableEffectScreen(Context context) {
		saveFeature(context, "effect_screen", true);
	}

	public static void enableEffectScreenThumb(Context context) {
		saveFeature(context, "effect_screen", true);
		saveFeature(context, "thumb_effect", true);
	}

	/** A database reset puts the marks back to their defaults. */
	public static void resetPreferences(Context context) {
		applyDefaultFeatures(context);
	}

	/** A new version marks its about screen as new. */
	public static void updatePreferenceVersion(Context context) {
		enableScreenAndAbout(context);
	}

	/**
	 * Sets dock_desksetting and about_rate to true and ten other keys to false. Keys absent here,
	 * such as font_typeface, keep their stored value, so a reset does not change
	 * isFontTypefaceEnabled.
	 */
	public static void applyDefaultFeatures(Context context) {
		saveFeature(context, "dock_desksetting", true);
		saveFeature(context, "about_rate", true);
		saveFeature(context, "screen", false);
		saveFeature(context, "effect", false);
		saveFeature(context, "effect_screen", false);
		saveFeature(context, "advanced", false);
		saveFeature(context, "advanced_importdate", false);
		saveFeature(context, "advanced_launguage", false);
		saveFeature(context, "visual", false);
		saveFeature(context, "about_new_vision", false);
		saveFeature(context, "dock_visual", false);
		saveFeature(context, "advanced_set_as_default_launcher", false);
	}

}
