/*
 * Records a widget placed in the app drawer: writeObject puts its package name and position into
 * "gowidgetinapp" rows, and readObject reads them back from a cursor.
 */
package com.elrilia.data;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 应用程序抽屉内的GO Widget 模块
 */
public class AppDrawerGoWidgetInfo extends ItemInfo
{
	/**
	 * go widget 的包名
	 */
	public String packageName;

	@Override
	public void writeObject(ContentValues values, String dataName)
	{
		if ("gowidgetinapp".equals(dataName))
		{
			values.put("pkgname", packageName);
			values.put("idx", index);
		}
	}
	
	/**
	 * Overloads rather than overrides the two-argument readObject, and reads without checking any
	 * data name.
	 */
	public void readObject(Cursor cursor)
	{
		//取得列信息的索引
        final int packageIndex = cursor.getColumnIndex("pkgname");
        final int indexIndex = cursor.getColumnIndex("idx");
        
        packageName = cursor.getString(packageIndex);
        index = cursor.getInt(indexIndex); 
	}
}
