/*
 * Keeps a position column contiguous when rows are inserted or removed. Both public methods read
 * the affected position values into a sorted set with readIndexes, then rewrite each value with
 * one setIndex update. where joins the column test with the caller's extra condition.
 */
package com.elrilia.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.TreeSet;

/**
 * Shifts the position column of a table's rows when a row is put in or taken out at a position,
 * so that the positions stay 0, 1, 2... in order.
 */
public class IndexUtils {

	/**
	 * Makes room at the index: the "idx" of every row at or after it goes up by one.
	 */
	public static void increaseIndexes(ContentResolver resolver, Uri uri, int index) {
		// Always uses column "idx" with no extra condition, unlike decreaseIndexes.
		TreeSet<Integer> indexes = readIndexes(resolver, uri, "idx", "", index);
		// highest first, so that a row never lands on a position not yet moved
		for (Integer idx : indexes.descendingSet()) {
			setIndex(resolver, uri, "idx", "", idx, idx + 1);
		}
	}

	/**
	 * Closes the gap the row at the index left: the column of every row after it goes down by
	 * one.
	 * 
	 * @param selection more conditions on the rows, or "" for all rows
	 */
	public static void decreaseIndexes(ContentResolver resolver, Uri uri, int index, String selection, String column) {
		// Starting at index + 1 leaves the removed row's own position alone; for example, with
		// rows 0 to 4 and index 2, rows 3 and 4 become 2 and 3.
		TreeSet<Integer> indexes = readIndexes(resolver, uri, column, selection, index + 1);
		// lowest first, so that a row never lands on a position not yet moved
		for (Integer idx : indexes) {
			setIndex(resolver, uri, column, selection, idx, idx - 1);
		}
	}

	private static TreeSet<Integer> readIndexes(ContentResolver resolver, Uri uri, String column, String selection,
			int from) {
		TreeSet<Integer> indexes = new TreeSet<Integer>();
		Cursor cursor = resolver.query(uri, new String[] { column }, where(column + ">=?", selection),
				new String[] { String.valueOf(from) }, null);
		// A null cursor gives an empty set, so nothing is moved.
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					// The set drops duplicates, so rows sharing a position all move with the
					// single update for that value.
					indexes.add(cursor.getInt(0));
				}
			} finally {
				cursor.close();
			}
		}
		return indexes;
	}

	private static void setIndex(ContentResolver resolver, Uri uri, String column, String selection, int oldIndex,
			int newIndex) {
		ContentValues values = new ContentValues();
		values.put(column, newIndex);
		// Every row that holds the old value and meets the selection is updated at once.
		resolver.update(uri, values, where(column + "=?", selection), new String[] { String.valueOf(oldIndex) });
	}

	private static String where(String condition, String selection) {
		if (selection == null || selection.length() == 0) {
			return condition;
		}
		// The parentheses stop an OR inside the caller's selection from escaping the AND.
		return condition + " AND (" + selection + ")";
	}
}
