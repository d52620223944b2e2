/*
 * Moves the desktop between three preset modes, numbered 0 to 2. Each is a fixed combination of
 * PerformanceState flags, the EffectPrefs on/off state and level, and the CleanConfig enabled
 * state, all taken from the settings manager at construction. currentMode reports which preset the
 * live values match. switchMode checks preconditions and applies a preset through the in-memory
 * setters and their asynchronous saves, while applyMode writes a preset straight to the content
 * provider on the calling thread. Both paths also clear or refresh icon state when the high
 * quality icon flag flips.
 */
package com.elrilia.nextlauncher.pref.settings;

import com.elrilia.data.provider.DataUris;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.pref.PrefManager;

public class PrefSyncManager {

	private PrefManager settings;
	private EffectPrefs shortcutLoader;
	private PerformanceState performanceState;
	private CleanConfig updateTask;

	/**
	 * References are taken once, so every method here reads and changes those same objects.
	 */
	public PrefSyncManager() {
		this.settings = LauncherApplication.getSettingsManager();
		this.shortcutLoader = this.settings.getDesktopPrefs();
		this.performanceState = this.settings.getEntityPrefs();
		this.updateTask = this.settings.getOptions();
	}

	/**
	 * Mode 0 means quality icon and permanent memory on, effect enabled, and quality drawing, high
	 * performance, auto clear memory and CleanConfig off; effect level, preventForceClose and
	 * screen lock are not checked.
	 */
	private boolean matchesModeZero() {
		return (this.performanceState.isHighQualityIcon())
				&& (this.shortcutLoader.isEffectEnabled())
				&& (this.performanceState.isPermanentMemory())
				&& (!(this.performanceState.isHighQualityDrawing()))
				&& (!(this.performanceState.isHighPerformance()))
				&& (!(this.performanceState.isAutoClearMemory()))
				&& (!(this.updateTask.isEnabled()));
	}

	private void applyModeZero() {
		if (!(this.performanceState.isHighQualityIcon())) {
			LauncherApplication.getAppIconCache().refreshIcons();
		}
		this.performanceState.setFlags(true, false, true, false, false, true);
		this.shortcutLoader.setEffectLevel(PrefConstants.DEFAULT_EFFECT_LEVEL, false);
		this.shortcutLoader.setEffectEnabled(true, true);
		if (this.updateTask.setEnabled(false)) {
			this.settings.saveOptionsAsync(this.updateTask);
		}

	}

	private void applyModeZeroSync() {
		boolean hasUpdates = false;
		ContentResolver resolver = LauncherApplication
				.getContext().getContentResolver();
		// This check must come before setFlags, which overwrites the icon flag it reads; the
		// cached icon bitmaps are deleted when that flag is about to turn on.
		if (!performanceState.isHighQualityIcon()) {
			deleteRecords(resolver);
		}
		// sync is false so no asynchronous save is queued; the flags are written to the provider
		// right below.
		performanceState.setFlags(true, false, true, false, false, false);
		ContentValues values = new ContentValues();
		performanceState.writeTo(values);
		resolver.update(DataUris.performanceStateUri(), values, null, null);
		// The screen settings row is rewritten only if the effect level or enabled state actually
		// changed.
		if (shortcutLoader.getEffectLevel() != PrefConstants.DEFAULT_EFFECT_LEVEL) {
			shortcutLoader.setEffectLevel(PrefConstants.DEFAULT_EFFECT_LEVEL, false);
			hasUpdates = true;
		}
		if (!shortcutLoader.isEffectEnabled()) {
			shortcutLoader.setEffectEnabled(true, false);
			hasUpdates = true;
		}

		if (hasUpdates) {
			ContentValues newValues = new ContentValues();
			EffectPrefs effectPrefs = shortcutLoader;
			effectPrefs.writeTo(newValues);
			resolver.update(DataUris.SETTING_SCREEN,
					newValues, null, null);
		}

		// CleanConfig is written only when setEnabled returns true.
		if (updateTask.setEnabled(false)) {
			values = new ContentValues();
			updateTask.writeTo(values);
			resolver.update(DataUris.SETTING_INDIVIDUAL, values,
					null, null);
		}

	}

	/**
	 * Mode 1 is like mode 0 but with quality drawing, high performance and CleanConfig on; auto
	 * clear memory stays off.
	 */
	private boolean matchesModeOne() {
		boolean result = false;
		result = !(performanceState.isAutoClearMemory())
				&& performanceState.isHighQualityIcon()
				&& shortcutLoader.isEffectEnabled()
				&& performanceState.isPermanentMemory()
				&& performanceState.isHighQualityDrawing()
				&& performanceState.isHighPerformance()
				&& updateTask.isEnabled();

		return result;
	}

	private void applyModeOne() {
		if (!performanceState.isHighQualityIcon()) {
			LauncherApplication.getAppIconCache().refreshIcons();
		}
		performanceState.setFlags(true, true, true, true, false, true);
		shortcutLoader.setEffectLevel(PrefConstants.DEFAULT_EFFECT_LEVEL, false);
		shortcutLoader.setEffectEnabled(true, true);
		if (updateTask.setEnabled(true)) {
			settings.saveOptionsAsync(updateTask);
		}
	}

	private void applyModeOneSync() {
		ContentResolver resolver = LauncherApplication
				.getContext().getContentResolver();
		if (!performanceState.isHighQualityIcon()) {
			deleteRecords(resolver);
		}
		performanceState.setFlags(true, true, true, true, false, false);
		ContentValues values = new ContentValues();
		performanceState.writeTo(values);
		resolver.update(DataUris.performanceStateUri(), values, null, null);
		boolean hasUpdates = false;
		if (shortcutLoader.getEffectLevel() != PrefConstants.DEFAULT_EFFECT_LEVEL) {
			shortcutLoader.setEffectLevel(PrefConstants.DEFAULT_EFFECT_LEVEL, false);
			hasUpdates = true;
		}

		if (!shortcutLoader.isEffectEnabled()) {
			shortcutLoader.setEffectEnabled(true, false);
			hasUpdates = true;
		}

		if (hasUpdates) {
			ContentValues newValues = new ContentValues();
			EffectPrefs effectPrefs = shortcutLoader;
			effectPrefs.writeTo(newValues);
			resolver.update(DataUris.SETTING_SCREEN,
					newValues, null, null);
		}

		if (updateTask.setEnabled(true)) {
			values = new ContentValues();
			updateTask.writeTo(values);
			resolver.update(DataUris.SETTING_INDIVIDUAL, values,
					null, null);
		}

	}

	/**
	 * Mode 2 means permanent memory and auto clear memory on, with quality icon, effect, quality
	 * drawing, high performance and CleanConfig off.
	 */
	private boolean matchesModeTwo() {
		boolean result = true;
		result = (performanceState.isPermanentMemory())
				&& performanceState.isAutoClearMemory()
				&& !(performanceState.isHighQualityIcon())
				&& !(shortcutLoader.isEffectEnabled())
				&& !(performanceState.isHighQualityDrawing())
				&& !(performanceState.isHighPerformance())
				&& !(updateTask.isEnabled());
		return result;
	}

	private void applyModeTwo() {
		if (performanceState.isHighQualityIcon()) {
			LauncherApplication.getAppIconCache().refreshIcons();
		}
		performanceState.setFlags(false, false, true, false, true, true);
		// Mode 2 sets the effect level to 0, where modes 0 and 1 use DEFAULT_EFFECT_LEVEL.
		shortcutLoader.setEffectLevel(0, false);
		shortcutLoader.setEffectEnabled(false, true);
		if (updateTask.setEnabled(false)) {
			settings.saveOptionsAsync(updateTask);
		}
	}

	private void applyModeTwoSync() {
		boolean hasUpdates = false;
		ContentResolver resolver = LauncherApplication
				.getContext().getContentResolver();
		// Here the icon cache is cleared when quality icons are currently on, since this mode
		// turns them off.
		if (performanceState.isHighQualityIcon()) {
			deleteRecords(resolver);
		}
		performanceState.setFlags(false, false, true, false, true, false);
		ContentValues values = new ContentValues();
		performanceState.writeTo(values);
		resolver.update(DataUris.performanceStateUri(), values, null, null);
		if (shortcutLoader.getEffectLevel() != 0) {
			shortcutLoader.setEffectLevel(0, false);
			hasUpdates = true;
		}

		if (shortcutLoader.isEffectEnabled()) {
			shortcutLoader.setEffectEnabled(false, false);
			hasUpdates = true;
		}

		if (hasUpdates) {
			ContentValues newValues = new ContentValues();
			EffectPrefs effectPrefs = shortcutLoader;
			effectPrefs.writeTo(newValues);
			resolver.update(DataUris.SETTING_SCREEN,
					newValues, null, null);
		}

		if (updateTask.setEnabled(false)) {
			values = new ContentValues();
			updateTask.writeTo(values);
			resolver.update(DataUris.SETTING_INDIVIDUAL, values,
					null, null);
		}

	}

	// Returns 3 when the current settings match none of the modes
	public int currentMode() {
		// The three match tests exclude each other, because mode 1 differs from mode 0 in quality
		// drawing and mode 2 differs from both in the icon flag, so the checking order does not
		// change the result. Example: icon off, permanent memory and auto clear on, and everything
		// else off gives 2.
		int result = 3;
		boolean prevModeZero = matchesModeZero();
		if (prevModeZero) {
			result = 0;
		} else {
			boolean prevModeOne = matchesModeOne();
			if (prevModeOne) {
				result = 1;
			} else {
				boolean prevModeTwo = matchesModeTwo();
				if (prevModeTwo) {
					result = 2;
				}
			}
		}
		return result;
	}

	// Applies a mode and writes the changes straight to the provider
	public void applyMode(int result) {
		// Any value other than 0, 1 or 2, including the 3 from currentMode, writes nothing.
		if (result == 0) {
			applyModeZeroSync();
		} else if (result == 1) {
			applyModeOneSync();
		} else if (result == 2) {
			applyModeTwoSync();
		}
	}

	// Returns true when the mode is not applied
	public boolean switchMode(int result) {
		// Preconditions on the current state: mode 0 needs quality icon and permanent memory on
		// and high performance off; mode 1 is the same but with high performance on; mode 2 needs
		// quality icon off, permanent memory on and high performance off. Any other mode value
		// returns false without changes.
		boolean error = false;
		if (result == 0) {
			error = (!(performanceState.isHighQualityIcon()))
					|| (!(performanceState.isPermanentMemory()))
					|| (performanceState.isHighPerformance());
			if (!error) {
				applyModeZero();
			}
		} else if (result == 1) {
			error = (!(performanceState.isHighQualityIcon()))
					|| (!(performanceState.isPermanentMemory()))
					|| (!(performanceState.isHighPerformance()));
			if (!error) {
				applyModeOne();
			}
		} else if (result == 2) {
			error = (performanceState.isHighQualityIcon())
					|| (!(performanceState.isPermanentMemory()))
					|| (performanceState.isHighPerformance());
			if (!error) {
				applyModeTwo();
			}
		}
		return error;
	}

	/**
	 * A null selection deletes every row of the icon bitmap cache.
	 */
	public void deleteRecords(ContentResolver resolver) {
		resolver.delete(DataUris.ICON_BITMAP_CACHE,
				null, null);
	}
}
