/*
 * Pulls an intent out of a cursor column that holds its URI text, leaving the parsing to
 * IntentUtil.
 */
package com.elrilia.util;

import android.content.Intent;
import android.database.Cursor;

/**
 * Reads typed values from cursor columns.
 */
public class CursorUtils {

	/**
	 * @return the intent stored as URI text in the column, or null when the column is missing,
	 *         empty or malformed
	 */
	public static Intent readIntent(Cursor cursor, String column) {
		// A missing column gives -1 and is checked first, because isNull would fail for it.
		int index = cursor.getColumnIndex(column);
		if (index < 0 || cursor.isNull(index)) {
			return null;
		}
		return IntentUtil.parseIntent(cursor.getString(index));
	}
}
