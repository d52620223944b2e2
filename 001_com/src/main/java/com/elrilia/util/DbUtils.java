/*
 * Thin wrappers over ContentResolver calls on a given URI: single insert, query, update, bulk
 * insert of a list and a one-column update by id. Results become a success flag or a row count; a
 * cursor returned by query is the caller's to close.
 */
package com.elrilia.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

/**
 * Row operations on the launcher's tables through the content resolver. Values and ids go in as
 * parameters.
 */
public class DbUtils {

	/**
	 * @return whether the row was inserted
	 */
	public static boolean insert(Uri uri, Context context, ContentValues values) {
		// The resolver returns the new row's URI, or null when the provider added nothing.
		return context.getContentResolver().insert(uri, values) != null;
	}

	public static Cursor query(Uri uri, Context context, String[] projection, String sortOrder) {
		return context.getContentResolver().query(uri, projection, null, null, sortOrder);
	}

	/**
	 * @return the number of rows changed
	 */
	public static int update(Uri uri, Context context, ContentValues values, String where) {
		// No selection arguments are passed, so the where text must hold its values inline.
		return context.getContentResolver().update(uri, values, where, null);
	}

	/**
	 * Inserts every ContentValues of the list.
	 * 
	 * @return whether all of them were inserted
	 */
	public static boolean insertAll(ContentResolver resolver, Uri uri, List list) {
		if (list == null || list.isEmpty()) {
			// Nothing to insert counts as success, and the provider is not called.
			return true;
		}
		ContentValues[] values = new ContentValues[list.size()];
		for (int i = 0; i < values.length; i++) {
			// Every element must be a ContentValues; anything else fails with ClassCastException.
			values[i] = (ContentValues) list.get(i);
		}
		// bulkInsert returns the number of rows added; for example, 3 values with 2 added gives
		// false.
		return resolver.bulkInsert(uri, values) == values.length;
	}

	/**
	 * Sets the column of the row with that id to the number.
	 */
	public static int updateRecordValue(ContentResolver resolver, Uri uri, int id, int value, String column,
			String selectionArg) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		// The row is matched on its id column through a bound argument.
		return resolver.update(uri, values, "id=?", new String[] { String.valueOf(id) });
	}
}
