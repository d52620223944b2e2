/*
 * Forwards writeTo and readFrom directly to GestureSetting, so the stored columns and the read
 * result are the superclass's own.
 */
package com.elrilia.nextlauncher.pref.desktop;

import android.content.ContentValues;
import android.database.Cursor;

import com.elrilia.nextlauncher.pref.settings.GestureSetting;

public class ScreenSettingInfo extends GestureSetting {
	
	@Override
	public void writeTo(ContentValues values) { // 写到数据库中
		super.writeTo(values);
	}
	
	
	@Override
	public boolean readFrom(Cursor cursor) { // 从数据库中读取
		return super.readFrom(cursor);
	}
	
}
