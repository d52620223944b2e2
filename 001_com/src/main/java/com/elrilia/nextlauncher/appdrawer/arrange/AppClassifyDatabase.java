/*
 * Copies a bundled SQLite file from the app's assets over the local appclassify.db, then moves
 * every row of its appclassification table into the content provider through AppClassifyResolver.
 * Callers run initialize() first to place the asset file, then readAppClassifyData() to transfer
 * the rows. deleteDatabase() removes the file and disables both. The context field is filled by
 * the AppClassifyDbHelper constructor, which receives this object.
 */
package com.elrilia.nextlauncher.appdrawer.arrange;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elrilia.nextlauncher.appdrawer.data.AppClassifyInfo;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.util.DeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

public class AppClassifyDatabase {
	/**
	 * Set by the AppClassifyDbHelper constructor rather than here; copyAssetDatabase and
	 * readAppClassifyData both depend on it being set.
	 */
	Context context = null;
	private AppClassifyDbHelper dbHelper = null;
	
	public AppClassifyDatabase(Context context) {
		dbHelper = new AppClassifyDbHelper(this, context);
	}
	
	/**
	 * Opening a writable database makes SQLiteOpenHelper create the file at its path. The
	 * connection is closed before the asset bytes overwrite that file. Returns true only when the
	 * copy finished without an IOException, and false when the database was already deleted.
	 */
	public boolean initialize() {
		boolean create = false;
		if(dbHelper != null) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.close();

			try {
				copyAssetDatabase(db);
				create = true;
			} catch (IOException e) {
				AppDrawerLog.infoWithThrowable(this.getClass(), "onCreate", "Copy Database from assets file error!", e);
			}
		}
		
		return create;
	}
	
	/**
	 * Clears dbHelper after deleting the file, so later initialize() returns false and
	 * readAppClassifyData() only logs a warning.
	 */
	public void deleteDatabase() {
		if(dbHelper != null) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.close();
			
			// On API 16 and later, SQLiteDatabase.deleteDatabase also removes the journal and
			// other side files; older versions delete only the main file.
			if(DeviceInfo.isApi16Plus) {
				SQLiteDatabase.deleteDatabase(new File(db.getPath()));
			} else {
				new File(db.getPath()).delete();
			}
			
			dbHelper = null;
		}
	}
	
	/**
	 * Provider records are replaced only when the local table has at least one row. A null or
	 * empty cursor leaves the existing provider data untouched.
	 */
	public void readAppClassifyData() {
		if(dbHelper == null) {
			AppDrawerLog.warn(this.getClass(), "readDataToAppClassifyTable", "dbOpenHelper is null");
		} else {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			if (!db.isOpen()) {
				AppDrawerLog.warn(this.getClass(), "readDataToAppClassifyTable", "Database is not opend");
			} else {
				AppDrawerLog.info(this.getClass(), "readDataToAppClassifyTable", "Database version is " + dbHelper.getVersion());
				
				ContentResolver cr = context.getContentResolver();
				AppClassifyResolver resolver = new AppClassifyResolver(cr);
				
				Cursor cursor = queryAppClassify(db);
				try {
					if (cursor != null && cursor.getCount() > 0) {
						// Clears the provider table before the bulk insert, so repeated imports
						// replace the rows instead of adding duplicates.
						resolver.clearRecords();
						if (cursor.moveToFirst()) {
							int count = 0;
							List plist = new ArrayList(cursor.getCount());
		
							do {
								AppClassifyInfo info = new AppClassifyInfo();
								info.loadFromCursor(cursor);
								plist.add(info);
								count++;
							} while (cursor.moveToNext());
		
							resolver.insertRecords(plist);
						}
					}
				} finally {
		    		if(cursor != null) {
		    			cursor.close();
		    		}
				}
		    	
			}
		}
	}
	
	/**
	 * Selects every column of every row in appclassification. All the null arguments mean no
	 * filter, grouping or ordering.
	 */
	private Cursor queryAppClassify(SQLiteDatabase db) {
		Assert.assertNotNull(db);
		String tableName = "appclassification";

		String[] columnNames = null;
		String selection = null;
		String[] selectionArgs = null;
		String groupBy = null;
		String having = null;
		String orderBy = null;
		
		Cursor cursor = db.query(tableName, columnNames, selection, selectionArgs, groupBy, having, orderBy);

		return cursor;
	}
	
	/**
	 * Streams the asset in 1024-byte chunks onto the given database's file path, overwriting it;
	 * only the path of the database object is used. The finally block flushes and closes the
	 * output before closing the input.
	 */
	private void copyAssetDatabase(SQLiteDatabase database) throws IOException {  
        InputStream myInput = null;
        OutputStream myOutput = null;
        try {
        	myInput = context.getAssets().open("cities.db");  
            myOutput = new FileOutputStream(database.getPath());  
            byte[] buffer = new byte[1024];  
            int length;  
            while ((length = myInput.read(buffer)) > 0) {  
                myOutput.write(buffer, 0, length);  
            }
        } finally {  
        	if(myOutput != null) {
	            myOutput.flush();  
	            myOutput.close();  
	            myOutput = null;  
        	}
        	
        	if(myInput != null) {
        		myInput.close();  
        		myInput = null;  
        	}
        }  
    }  
}
