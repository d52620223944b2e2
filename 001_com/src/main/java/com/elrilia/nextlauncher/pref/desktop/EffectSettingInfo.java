/*
 * Adds no behavior of its own: both writeTo and readFrom defer entirely to CleanConfig, returning
 * its read result unchanged.
 */
package com.elrilia.nextlauncher.pref.desktop;

import android.content.ContentValues;
import android.database.Cursor;

import com.elrilia.nextlauncher.pref.settings.CleanConfig;

public class EffectSettingInfo extends CleanConfig {
	
	@Override
	public void writeTo(ContentValues values) {
		super.writeTo(values);
	}
	
	
	@Override
	public boolean readFrom(Cursor cursor) {
		return super.readFrom(cursor);
	}
	
}
