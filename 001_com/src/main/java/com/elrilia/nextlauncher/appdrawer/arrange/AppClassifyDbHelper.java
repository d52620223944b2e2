/*
 * Opens the local appclassify.db for AppClassifyDatabase and records the version the file had
 * before opening. onCreate leaves a new file empty, because its tables come from the asset copied
 * afterwards.
 */
package com.elrilia.nextlauncher.appdrawer.arrange;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class AppClassifyDbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "appclassify.db";
	/**
	 * An existing file with any lower stored version triggers onUpgrade, so getVersion reports
	 * that old version. Otherwise getVersion stays at MAX_VALUE.
	 */
	private static final int DATABASE_VERSION = Integer.MAX_VALUE;
	final AppClassifyDatabase owner;
	private int version = DATABASE_VERSION;
	
	public AppClassifyDbHelper(AppClassifyDatabase db, Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);
		owner = db;
		// Fills the owner's package-visible context field, which AppClassifyDatabase never sets
		// itself.
		db.context = context;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
	}
	
	/**
	 * Remembers the version the database had before the upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		version = oldVersion;
	}
	
	public int getVersion() {
		return version;
	}
}
