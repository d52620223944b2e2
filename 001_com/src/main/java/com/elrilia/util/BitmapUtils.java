/*
 * Turns drawables into bitmaps and builds launcher icons from them. The icon helpers draw into a
 * fresh ARGB_8888 bitmap sized by getIconSize, and composeIcon and createBadge wrap their result
 * in a BitmapDrawable. File loading, sample size, format conversion and the blur work on bitmaps
 * directly. Several helpers hand back the input itself when it already fits, so callers may get
 * the very object they passed in.
 */
package com.elrilia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers: drawing a drawable into a bitmap, sizing icons and loading bitmaps from files.
 */
public class BitmapUtils {

	/**
	 * Draws the drawable into a bitmap of its intrinsic size (the icon size when it has none).
	 * 
	 * @return null for a null drawable
	 */
	public static Bitmap drawableToBitmap(Drawable drawable, Context context) {
		if (drawable == null) {
			return null;
		}
		// A BitmapDrawable's own bitmap is returned, not a copy, so drawing into the result also
		// changes what the drawable shows.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// Drawables without a size, such as a ColorDrawable, report -1, so they fall back to a
		// square icon-sized bitmap.
		if (width <= 0 || height <= 0) {
			width = getIconSize(context);
			height = width;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// A drawable paints only inside its bounds, so they must be set before draw.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * The launcher's icon size in pixels.
	 */
	public static int getIconSize(Context context) {
		// The platform's app_icon_size dimension, converted to pixels for the screen density.
		return context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
	}

	/**
	 * Scales the bitmap to the icon size, keeping it when it already has that size.
	 */
	public static Bitmap createIconBitmap(Bitmap bitmap, Context context) {
		if (bitmap == null) {
			return null;
		}
		int size = getIconSize(context);
		// On an exact size match the same object comes back, so the caller must not recycle the
		// source while the result is in use.
		if (bitmap.getWidth() == size && bitmap.getHeight() == size) {
			return bitmap;
		}
		// The filter flag smooths the scaled pixels; a non-square source is stretched to a square.
		return Bitmap.createScaledBitmap(bitmap, size, size, true);
	}

	/**
	 * Draws the drawable into a bitmap of the icon size.
	 */
	public static Bitmap createIconBitmap(Drawable drawable, Context context) {
		if (drawable == null) {
			return null;
		}
		// Unlike drawableToBitmap, the drawable is always stretched to the icon size and a
		// BitmapDrawable is redrawn rather than reused.
		int size = getIconSize(context);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, size, size);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Decodes the image file at the path.
	 * 
	 * @return null when the path is null or the file cannot be decoded
	 */
	public static Bitmap loadBitmap(Context context, String path) {
		if (path == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * The same as loadBitmap(Context, String) with the arguments the other way round.
	 */
	public static Bitmap loadBitmap(String path, Context context) {
		return loadBitmap(context, path);
	}

	/**
	 * The largest power of two that keeps the decoded image at least the requested size.
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int sampleSize = 1;
		// A missing or zero target size means no subsampling.
		if (reqWidth <= 0 || reqHeight <= 0) {
			return sampleSize;
		}
		int halfWidth = options.outWidth / 2;
		int halfHeight = options.outHeight / 2;
		// Example: a 1000 x 800 image for 200 x 200 has halves 500 x 400; the size goes 1 to 2 to
		// 4, then 125 < 200 stops it, so 4 decodes to 250 x 200.
		while (halfWidth / sampleSize >= reqWidth && halfHeight / sampleSize >= reqHeight) {
			sampleSize *= 2;
		}
		return sampleSize;
	}

	/**
	 * Keeps an icon scale between half and double size.
	 */
	public static float clampScale(float scale) {
		// For example, 3.0 becomes 2.0 and 0.2 becomes 0.5.
		return Math.max(0.5f, Math.min(2.0f, scale));
	}

	/**
	 * Draws the source at the icon size, keeps only what the mask covers and draws the cover on
	 * top.
	 */
	public static BitmapDrawable composeIcon(Context context, Drawable source, Drawable mask, Drawable cover) {
		int size = getIconSize(context);
		Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		if (source != null) {
			source.setBounds(0, 0, size, size);
			source.draw(canvas);
		}
		if (mask != null) {
			// The mask is stretched to the icon size so it lines up pixel for pixel with the
			// source.
			Bitmap maskBitmap = createIconBitmap(mask, context);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// DST_IN keeps the drawn source only where the mask has alpha, scaled by that alpha;
			// transparent mask areas clear it.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawBitmap(maskBitmap, 0, 0, paint);
		}
		// The cover is drawn last, so the mask does not cut it.
		if (cover != null) {
			cover.setBounds(0, 0, size, size);
			cover.draw(canvas);
		}
		return new BitmapDrawable(context.getResources(), result);
	}

	/**
	 * Draws the text centred on the background, widened to the text when the text is wider.
	 */
	public static BitmapDrawable createBadge(Context context, Drawable background, String text, int textSize) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(textSize);
		paint.setColor(0xffffffff);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// Both sizes are rounded up so no glyph pixel is cut off.
		int textWidth = (int) Math.ceil(paint.measureText(text));
		int textHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
		// Half the text height is added as side padding; for example, text 30 wide and 20 high on
		// a 24 x 24 background gives a 40 x 24 badge.
		int width = Math.max(background.getIntrinsicWidth(), textWidth + textHeight / 2);
		int height = Math.max(background.getIntrinsicHeight(), textHeight);
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		background.setBounds(0, 0, width, height);
		background.draw(canvas);
		// Centre alignment makes x the middle; y is the baseline that centres the span from ascent
		// (negative) to descent: (height - ascent - descent) / 2.
		canvas.drawText(text, width / 2f, (height - metrics.ascent - metrics.descent) / 2f, paint);
		return new BitmapDrawable(context.getResources(), result);
	}

	/**
	 * Loads the icon a shortcut names by package and resource name.
	 * 
	 * @return null when the package or the resource is missing
	 */
	public static Bitmap loadIcon(Context context, Intent.ShortcutIconResource iconResource) {
		if (iconResource == null) {
			return null;
		}
		try {
			Resources res = context.getPackageManager().getResourcesForApplication(iconResource.packageName);
			// With null type and package, the resource name must be fully qualified, as
			// package:type/entry.
			int id = res.getIdentifier(iconResource.resourceName, null, null);
			if (id == 0) {
				return null;
			}
			// The other package's drawable is redrawn at this launcher's icon size, whatever its
			// own size.
			return createIconBitmap(res.getDrawable(id), context);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}

	/**
	 * Gives a decoded bitmap in ARGB_8888, converting it when it has another format.
	 */
	public static Bitmap prepareBitmap(Bitmap bitmap) {
		// Null and bitmaps already in ARGB_8888 pass straight through.
		if (bitmap == null || bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
			return bitmap;
		}
		Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
		// The source is recycled after copying, so the caller must drop the bitmap it passed in
		// and keep only the returned one.
		bitmap.recycle();
		return copy;
	}

	/**
	 * Gives a copy of the bitmap in the colour the icon edit panel marks its active tab with
	 * (0xFF00BFFF), keeping the bitmap's alpha. The source bitmap is left as it is.
	 */
	public static Bitmap createActiveBitmap(Bitmap bitmap) {
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(bitmap, 0, 0, null);
		// SRC_ATOP paints the colour only over pixels the bitmap covers, using their alpha as
		// coverage.
		canvas.drawColor(0xFF00BFFF, PorterDuff.Mode.SRC_ATOP);
		return result;
	}

	/**
	 * Gives a blurred copy of the icon: a box blur of the given radius, run across the rows and
	 * then down the columns. The source bitmap is left as it is.
	 */
	public static Bitmap transformIcon(Bitmap icon, int radius) {
		int w = icon.getWidth();
		int h = icon.getHeight();
		// tmp receives the row pass and feeds the column pass, which writes back into pixels.
		int[] pixels = new int[w * h];
		int[] tmp = new int[w * h];
		icon.getPixels(pixels, 0, w, 0, 0, w, h);
		// Row pass: each row is w pixels one apart, and rows start w apart.
		boxBlur(pixels, tmp, w, h, radius, 1, w);
		// Column pass: each column is h pixels w apart, and columns start one apart.
		boxBlur(tmp, pixels, h, w, radius, w, 1);
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	// Averages each pixel with its neighbours within radius along one direction: len pixels a
	// line, lines lines, step between pixels of a line, lineStep between lines.
	private static void boxBlur(int[] in, int[] out, int len, int lines, int radius, int step, int lineStep) {
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			for (int i = 0; i < len; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// Near the edges the window is cut to the line, so fewer pixels are averaged; with
				// radius 2, pixel 0 averages pixels 0 to 2 (n = 3).
				for (int k = Math.max(0, i - radius), end = Math.min(len - 1, i + radius); k <= end; k++) {
					int c = in[base + k * step];
					// The unsigned shift keeps an opaque pixel's negative int from sign-extending,
					// so alpha comes out as 255.
					a += c >>> 24;
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				// Each channel's average stays within 0 to 255, so the channels pack back without
				// masking.
				out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
