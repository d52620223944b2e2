/*
 * Draws a drawable stretched and scaled into a canvas rectangle. A bitmap drawable with a paint
 * goes straight to Canvas.drawBitmap; any other drawable has its bounds set for the draw and then
 * put back.
 */
package com.elrilia.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Drawing drawables into a canvas.
 */
public class DrawableUtils {

	/**
	 * Draws the drawable stretched over the width x height area at (left, top), scaled by the
	 * factor about the area's top left corner. A bitmap drawable is drawn with the paint when one is
	 * given.
	 */
	public static void drawDrawable(Canvas canvas, Drawable drawable, float scale, int left, int top, int width,
			int height, Paint paint) {
		if (drawable == null) {
			return;
		}
		// Only the size is scaled, so the top left corner stays fixed: left 10, width 100 and
		// scale 1.5 give right = 160.
		int right = left + Math.round(width * scale);
		int bottom = top + Math.round(height * scale);
		// The null source rectangle makes drawBitmap stretch the whole bitmap into the target.
		if (paint != null && drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			canvas.drawBitmap(((BitmapDrawable) drawable).getBitmap(), null, new Rect(left, top, right, bottom), paint);
			return;
		}
		// The old bounds are saved and put back after the draw, so a drawable that is also placed
		// elsewhere keeps its own position.
		Rect oldBounds = drawable.copyBounds();
		drawable.setBounds(left, top, right, bottom);
		drawable.draw(canvas);
		drawable.setBounds(oldBounds);
	}
}
