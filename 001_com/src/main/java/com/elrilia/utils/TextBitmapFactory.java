/*
 * Draws one line of bold text into a new transparent bitmap, shrinking it to fit the width and
 * centring it vertically.
 */
package com.elrilia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Draws a label into a bitmap, for the 3D models that show text as a texture.
 */
public class TextBitmapFactory {

	/** The size of a tab label texture. */
	private static final int DEFAULT_WIDTH = 150;
	private static final int DEFAULT_HEIGHT = 58;

	/**
	 * A tab label: the text centred in a 150 x 58 bitmap.
	 */
	public static Bitmap createTextBitmap(Context context, String text, int color) {
		return createTextBitmap(context, text, DEFAULT_WIDTH, DEFAULT_HEIGHT, color, Paint.Align.CENTER);
	}

	/**
	 * The text on one line, vertically centred, at half the bitmap's height, made smaller when it
	 * is wider than the bitmap.
	 */
	public static Bitmap createTextBitmap(Context context, String text, int width, int height, int color,
			Paint.Align align) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		if (text == null) {
			// No text still gives a bitmap of the asked size, left transparent.
			return bitmap;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextAlign(align);
		paint.setTextSize(height * 0.5f);
		float textWidth = paint.measureText(text);
		if (textWidth > width) {
			// Scales the size by width over measured width: text measuring 200 at 29 px in a width
			// of 150 drops to 21.75 px.
			paint.setTextSize(paint.getTextSize() * width / textWidth);
		}
		float x;
		// drawText anchors x by the paint's align, so the anchor is the centre, the right edge or
		// the left edge.
		if (align == Paint.Align.CENTER) {
			x = width / 2f;
		} else if (align == Paint.Align.RIGHT) {
			x = width;
		} else {
			x = 0;
		}
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// ascent is negative, so this centres the glyph box: height 58, ascent -27 and descent 7
		// give a baseline at 39.
		float y = (height - metrics.ascent - metrics.descent) / 2f;
		new Canvas(bitmap).drawText(text, x, y, paint);
		return bitmap;
	}
}
