/*
 * Receives the three SQLiteDatabase lifecycle events: each open, first creation, and a version
 * change.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

public interface DbCallback {
	public void onOpen(SQLiteDatabase database);
	
	public void onCreate(SQLiteDatabase database);
	
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion);
}
