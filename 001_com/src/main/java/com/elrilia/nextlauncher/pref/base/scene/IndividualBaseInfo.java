/*
 * Delegates both directions of persistence to PerformanceState: reading from a Cursor and writing
 * into ContentValues. The constructor only passes the PrefManager on to that superclass.
 */
package com.elrilia.nextlauncher.pref.base.scene;

import android.content.ContentValues;
import android.database.Cursor;

import com.elrilia.nextlauncher.pref.PrefManager;
import com.elrilia.nextlauncher.pref.settings.PerformanceState;

public class IndividualBaseInfo extends PerformanceState {
	
	public IndividualBaseInfo(PrefManager manager) {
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
