/*
 * Callbacks around database building: two bracket the creation of a new database, one follows an
 * upgrade.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

/**
 * Told by DatabaseHelper when it builds a new database and when it has upgraded one.
 */
public interface UpgradeListener {

	void onCreateStart(SQLiteDatabase db);

	void onCreateEnd(SQLiteDatabase db);

	void onUpgradeEnd(SQLiteDatabase db, int oldVersion, int newVersion);
}
