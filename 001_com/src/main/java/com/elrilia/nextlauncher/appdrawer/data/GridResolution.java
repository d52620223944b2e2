/*
 * Maps one screen resolution's drawer grid settings to and from a database row. Height and width
 * identify the screen, and the six app fields hold the maximum, minimum and current row and column
 * counts. toContentValues writes all eight fields under snake_case column names, and the Cursor
 * constructor reads those same names back, so the two lists must stay in step.
 */
package com.elrilia.nextlauncher.appdrawer.data;

import android.content.ContentValues;
import android.database.Cursor;

public class GridResolution {

    public int height;
    public int width;
    public int appMaxRow;
    public int appMaxCol;
    public int appMinRow;
    public int appMinCol;
    public int appCurrentRow;
    public int appCurrentCol;

    /**
     * Returns a fresh ContentValues on each call with all eight columns; fields never assigned are
     * written as 0.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("height", height);
        values.put("width", width);
        values.put("app_max_row", appMaxRow);
        values.put("app_max_col", appMaxCol);
        values.put("app_min_row", appMinRow);
        values.put("app_min_col", appMinCol);
        values.put("app_current_row", appCurrentRow);
        values.put("app_current_col", appCurrentCol);
        return values;
    }

    /**
     * Reads the cursor's current row, so the caller must have moved the cursor onto a valid row
     * before constructing.
     */
    public GridResolution(Cursor cursor) {
        height = cursor.getInt(cursor.getColumnIndex("height"));
        width = cursor.getInt(cursor.getColumnIndex("width"));

        appMaxRow = cursor.getInt(cursor.getColumnIndex("app_max_row"));
        appMaxCol = cursor.getInt(cursor.getColumnIndex("app_max_col"));
        appMinRow = cursor.getInt(cursor.getColumnIndex("app_min_row"));
        appMinCol = cursor.getInt(cursor.getColumnIndex("app_min_col"));
        appCurrentRow = cursor.getInt(cursor.getColumnIndex("app_current_row"));
        appCurrentCol = cursor.getInt(cursor.getColumnIndex("app_current_col"));
    }

    /**
     * Sets only the screen size; the six row and column fields keep Java's default of 0 until
     * assigned.
     */
    public GridResolution(int h, int w) {
        height = h;
        width = w;
    }

    public String toString() {
        return "Resolution, height=" + height + ", width=" + width + ", appMaxRow=" + appMaxRow
                + ", appMaxCol=" + appMaxCol + ", appMinRow=" + appMinRow + ", appMinCol="
                + appMinCol + ", appCurrentRow=" + appCurrentRow + ", appCurrentCol="
                + appCurrentCol;
    }

}
