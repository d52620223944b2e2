/*
 * Passes writeTo and readFrom straight through to GestureSetting, so the columns written and read,
 * and the read result, are exactly the superclass's.
 */
package com.elrilia.nextlauncher.pref.base.scene;

import android.content.ContentValues;
import android.database.Cursor;

import com.elrilia.nextlauncher.pref.settings.GestureSetting;

public class IndividualExtraInfo extends GestureSetting {
	
	@Override
	public void writeTo(ContentValues values) { // 写到数据库中
		super.writeTo(values);
	}
	
	
	@Override
	public boolean readFrom(Cursor cursor) { // 从数据库中读取
		return super.readFrom(cursor);
	}
	
}
