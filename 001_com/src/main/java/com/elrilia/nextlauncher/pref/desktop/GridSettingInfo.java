/*
 * Passes everything through to PerformanceState: the constructor hands the PrefManager to the
 * superclass, and readFrom and writeTo forward their Cursor and ContentValues, returning the
 * superclass result.
 */
package com.elrilia.nextlauncher.pref.desktop;

import android.content.ContentValues;
import android.database.Cursor;

import com.elrilia.nextlauncher.pref.PrefManager;
import com.elrilia.nextlauncher.pref.settings.PerformanceState;

public class GridSettingInfo extends PerformanceState {
	
	public GridSettingInfo(PrefManager manager) {
		super(manager);
	}
	
	@Override
	public boolean readFrom(Cursor c) {
		return super.readFrom(c);
	}
	
	@Override
	public void writeTo(ContentValues values) {
		super.writeTo(values);
	}
	
}
