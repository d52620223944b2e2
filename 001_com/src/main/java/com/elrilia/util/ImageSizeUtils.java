/*
 * Redraws drawables into new ARGB_8888 bitmaps wrapped in BitmapDrawables. scaleDrawable stretches
 * to a target size and may reuse a caller's bitmap; scale works out that size from factors. resize
 * keeps the drawable's own size and crops or pads it on a canvas of the target size.
 */
package com.elrilia.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Resizing drawables: to a size, by a factor, or cut to a size.
 */
public class ImageSizeUtils {

	/**
	 * The drawable drawn at width x height, into the given bitmap when it is a mutable bitmap of
	 * that size, else into a new one.
	 */
	public static Drawable scaleDrawable(Drawable drawable, int width, int height, Resources res, Bitmap reuse) {
		Bitmap bitmap;
		// Reuse needs a live, mutable bitmap of exactly the target size; anything else gets a new
		// bitmap.
		if (reuse != null && !reuse.isRecycled() && reuse.isMutable() && reuse.getWidth() == width
				&& reuse.getHeight() == height) {
			bitmap = reuse;
			// The reused bitmap is cleared to transparent first, because drawing blends onto
			// whatever it held before.
			bitmap.eraseColor(0);
		} else {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return new BitmapDrawable(res, bitmap);
	}

	/**
	 * The drawable scaled by the factors, at least 1 x 1 pixel.
	 */
	public static Drawable scale(Drawable drawable, float scaleX, float scaleY, Resources res) {
		// For example, a 48-pixel-wide drawable at 1.5 gives 72; a drawable with no intrinsic size
		// (-1) gives 1 rather than a size createBitmap would reject.
		int width = Math.max(1, Math.round(drawable.getIntrinsicWidth() * scaleX));
		int height = Math.max(1, Math.round(drawable.getIntrinsicHeight() * scaleY));
		return scaleDrawable(drawable, width, height, res, null);
	}

	/**
	 * The centre width x height part of the drawable at its own size, e.g. a wallpaper cut to the
	 * screen.
	 */
	public static Drawable resize(Drawable drawable, int width, int height, Resources res) {
		int dw = drawable.getIntrinsicWidth();
		int dh = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// For example, a 1080-wide drawable on a 480-wide bitmap gets left = -300, so 300 pixels
		// are cut from each side; a smaller drawable gets a positive offset and a transparent
		// margin.
		int left = (width - dw) / 2;
		int top = (height - dh) / 2;
		drawable.setBounds(left, top, left + dw, top + dh);
		drawable.draw(canvas);
		return new BitmapDrawable(res, bitmap);
	}
}
