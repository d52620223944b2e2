/*
 * Holds seven performance flags in memory, maps them to and from provider columns stored as 0/1
 * integers, and pushes changes out through PrefManager. readFrom fills the fields from a cursor
 * row and writeTo puts them into ContentValues. Setters change a field and, depending on a sync
 * argument, ask the manager for an asynchronous save and a setValue call under a setting name.
 * highPerformanceCopy keeps the high-performance value as last read, separate from later changes.
 */
package com.elrilia.nextlauncher.pref.settings;

import com.evrotia.golauncher.graphics.BooleanUtils;

import android.content.ContentValues;
import android.database.Cursor;

import com.elrilia.nextlauncher.pref.PrefManager;

public abstract class PerformanceState {

	private PrefManager manager;
	private boolean highQualityDrawing;
	private boolean highQualityIcon;
	private boolean permanentMemory;
	private boolean preventForceClose;
	private boolean screenLocked;
	private boolean highPerformance;
	private boolean autoClearMemory;
	private boolean highPerformanceCopy;

	/**
	 * These defaults hold until readFrom succeeds: quality drawing, quality icon and screen lock
	 * off, and the other five flags on.
	 */
	public PerformanceState(PrefManager manager) {
		this.manager = manager;
		this.highQualityDrawing = false;
		this.highQualityIcon = false;
		this.permanentMemory = true;
		this.preventForceClose = true;
		this.screenLocked = false;
		this.highPerformance = true;
		this.autoClearMemory = true;
		this.highPerformanceCopy = true;
	}

	/**
	 * Writes all seven flags as 0 or 1 under their column names; highPerformanceCopy has no
	 * column, and a null values object leaves nothing changed.
	 */
	public void writeTo(ContentValues values) {
		if (values != null) {
			values.put("highqualitydrawing",
					Integer.valueOf(BooleanUtils.booleanToInt(this.highQualityDrawing)));
			values.put("high_quality_icon",
					Integer.valueOf(BooleanUtils.booleanToInt(this.highQualityIcon)));
			values.put("preventforceclose",
					Integer.valueOf(BooleanUtils.booleanToInt(this.preventForceClose)));
			values.put("ispemanentmemory",
					Integer.valueOf(BooleanUtils.booleanToInt(this.permanentMemory)));
			values.put("screenlocked", Integer.valueOf(BooleanUtils.booleanToInt(this.screenLocked)));
			values.put("high_performance",
					Integer.valueOf(BooleanUtils.booleanToInt(this.highPerformance)));
			values.put("auto_clear_memory",
					Integer.valueOf(BooleanUtils.booleanToInt(this.autoClearMemory)));
		}
	}

	// Reads the first row; fails unless every column is present
	public boolean readFrom(Cursor cursor) {
		// If any column is missing, or the cursor is null or empty, no field is changed and false
		// is returned.
		boolean result = false;
		if ((cursor != null) && (cursor.moveToFirst())) {
			int permanentIndex = cursor.getColumnIndex("ispemanentmemory");
			int forceCloseIndex = cursor.getColumnIndex("preventforceclose");
			int drawingIndex = cursor.getColumnIndex("highqualitydrawing");
			int lockedIndex = cursor.getColumnIndex("screenlocked");
			int performanceIndex = cursor.getColumnIndex("high_performance");
			int clearMemoryIndex = cursor.getColumnIndex("auto_clear_memory");
			int iconIndex = cursor.getColumnIndex("high_quality_icon");
			if ((-1 != permanentIndex) && (-1 != forceCloseIndex) && (-1 != drawingIndex)
					&& (-1 != performanceIndex) && (-1 != clearMemoryIndex)
					&& (-1 != lockedIndex) && (-1 != iconIndex)) {
				this.permanentMemory = BooleanUtils.intToBoolean(cursor.getInt(permanentIndex));
				this.preventForceClose = BooleanUtils.intToBoolean(cursor
						.getInt(forceCloseIndex));
				this.highQualityDrawing = BooleanUtils.intToBoolean(cursor.getInt(drawingIndex));
				this.screenLocked = BooleanUtils.intToBoolean(cursor.getInt(lockedIndex));
				this.highPerformance = BooleanUtils.intToBoolean(cursor.getInt(performanceIndex));
				this.autoClearMemory = BooleanUtils.intToBoolean(cursor.getInt(clearMemoryIndex));
				// The copy is taken only here, so isHighPerformanceCopy keeps the loaded value
				// after setHighPerformance changes the live one.
				this.highPerformanceCopy = this.highPerformance;
				this.highQualityIcon = BooleanUtils.intToBoolean(cursor.getInt(iconIndex));
				result = true;
			}
		}

		return result;
	}

	public boolean isPermanentMemory() {
		return this.permanentMemory;
	}

	/**
	 * With sync the whole object is saved asynchronously and the manager gets
	 * setValue("IsPemanentMemory"); without sync only the field changes.
	 */
	public void setPermanentMemory(boolean permanentMemory, boolean sync) {
		this.permanentMemory = permanentMemory;
		if (sync) {
			this.manager.saveEntityPrefsAsync(this);
			this.manager.setValue("IsPemanentMemory", Boolean.valueOf(this.permanentMemory));
		}
	}

	public boolean isHighQualityDrawing() {
		return this.highQualityDrawing;
	}

	public void setHighQualityDrawing(boolean highQualityDrawing, boolean sync) {
		this.highQualityDrawing = highQualityDrawing;
		if (sync) {
			this.manager.saveEntityPrefsAsync(this);
			this.manager.setValue("HighQualityDrawing", Boolean.valueOf(this.highQualityDrawing));
		}
	}

	public boolean isHighQualityIcon() {
		return this.highQualityIcon;
	}

	/**
	 * Unlike the other setters, this one does nothing when the value is unchanged and saves on
	 * every change; sync only decides whether setValue("HighQualityIcon") follows.
	 */
	public void setHighQualityIcon(boolean highQuality, boolean sync) {
		if (this.highQualityIcon != highQuality) {
			this.highQualityIcon = highQuality;
			this.manager.saveEntityPrefsAsync(this);
			if (sync) {
				this.manager.setValue("HighQualityIcon", Boolean.valueOf(highQuality));
			}
		}
	}

	public boolean isPreventForceClose() {
		return preventForceClose;
	}

	/**
	 * With sync it saves but, unlike its neighbours, sends no setValue.
	 */
	public void setPreventForceClose(boolean preventForceClose, boolean sync) {
		this.preventForceClose = preventForceClose;
		if (sync) {
			manager.saveEntityPrefsAsync(this);
		}
	}

	public boolean isLocked() {
		return isScreenLocked();
	}

	/** Folders can be made and changed while the screen is not locked. */
	public boolean isFolderEnabled() {
		return !isScreenLocked();
	}

	public boolean isScreenLocked() {
		return screenLocked;
	}

	// Returns true when the value changed
	public boolean setScreenLocked(boolean screenLocked) {
		boolean result = (this.screenLocked != screenLocked);
		// No save is requested here, so a change stays in memory until another setter or writeTo
		// persists it.
		this.screenLocked = screenLocked;
		return result;
	}

	public boolean isHighPerformanceCopy() {
		return highPerformanceCopy;
	}

	public boolean isHighPerformance() {
		return highPerformance;
	}

	/**
	 * Always saves, with no sync option and no setValue, and leaves the copy unchanged.
	 */
	public void setHighPerformance(boolean highPerformance) {
		this.highPerformance = highPerformance;
		this.manager.saveEntityPrefsAsync(this);
	}

	public boolean isAutoClearMemory() {
		return autoClearMemory;
	}

	public void setAutoClearMemory(boolean autoClearMem, boolean sync) {
		autoClearMemory = autoClearMem;
		if (sync) {
			this.manager.saveEntityPrefsAsync(this);
			this.manager.setValue("auto_clear_memory",
					Boolean.valueOf(autoClearMem));
		}
	}

	/**
	 * Positional order is icon, drawing, permanent memory, high performance, auto clear memory;
	 * preventForceClose and screenLocked stay as they are. For example setFlags(true, false, true,
	 * false, false, true) turns icon and permanent memory on and the other three off, then saves
	 * once, with no setValue calls.
	 */
	public void setFlags(boolean zero, boolean one, boolean two,
			boolean three, boolean four, boolean sync) {
		this.highQualityIcon = zero;
		this.highQualityDrawing = one;
		this.permanentMemory = two;
		this.highPerformance = three;
		this.autoClearMemory = four;
		if (sync) {
			this.manager.saveEntityPrefsAsync(this);
		}
	}
}
