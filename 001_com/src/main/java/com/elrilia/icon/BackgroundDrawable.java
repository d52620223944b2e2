/*
 * Holds the paints and blur filters used to draw icon backgrounds at any screen density. The
 * static radii and blur filters stay zero and null until initMaskFilters is called with the
 * display density. Each instance sets up its four paints in the constructor, and shares the static
 * filters with every other instance.
 */
package com.elrilia.icon;

import android.graphics.BlurMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.TableMaskFilter;

public class BackgroundDrawable {
	/**
	 * Set by initMaskFilters to 1 dp and 12 dp truncated to int; at density 1.5 these are 1 and 18
	 * pixels.
	 */
	public static int smallRadius;
	public static int largeRadius;

	private static final MaskFilter softEdgeMask = TableMaskFilter.CreateClipTable(0, 200);

	private static BlurMaskFilter blurOuter12;
	private static BlurMaskFilter blurOuter6;
	private static BlurMaskFilter blurOuter2;
	private static BlurMaskFilter blurOuter1;

	private static BlurMaskFilter blurNormal6;
	private static BlurMaskFilter blurNormal4;
	private static BlurMaskFilter blurNormal2;

	private final Paint bitmapPaint = new Paint();
	private final Paint shadowPaint = new Paint();
	private final Paint clearPaint = new Paint();
	private final Paint edgePaint = new Paint();

	private int[] location = new int[2];

	public BackgroundDrawable() {
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setAntiAlias(true);

		shadowPaint.setFilterBitmap(true);
		shadowPaint.setAntiAlias(true);

		// DST_OUT erases existing pixels wherever this paint draws, in proportion to the drawn
		// alpha, so it cuts shapes out of a canvas.
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		clearPaint.setFilterBitmap(true);
		clearPaint.setAntiAlias(true);

		edgePaint.setMaskFilter(TableMaskFilter.CreateClipTable(180, 255));
	}

	/**
	 * Scales each blur radius by density so blurs keep the same dp size. OUTER filters keep only
	 * the halo outside a shape; NORMAL ones blur both sides of its edge. Must run before any code
	 * reads the static filters.
	 */
	public static void initMaskFilters(float density) {
		BackgroundDrawable.smallRadius = (int) (1.0f * density);
		BackgroundDrawable.largeRadius = (int) (12.0f * density);
		BackgroundDrawable.blurOuter12 = new BlurMaskFilter(12.0f * density,
				BlurMaskFilter.Blur.OUTER);
		BackgroundDrawable.blurOuter6 = new BlurMaskFilter(6.0f * density,
				BlurMaskFilter.Blur.OUTER);
		BackgroundDrawable.blurOuter2 = new BlurMaskFilter(2.0f * density,
				BlurMaskFilter.Blur.OUTER);
		BackgroundDrawable.blurOuter1 = new BlurMaskFilter(1.0f * density,
				BlurMaskFilter.Blur.OUTER);

		BackgroundDrawable.blurNormal6 = new BlurMaskFilter(6.0f * density,
				BlurMaskFilter.Blur.NORMAL);
		BackgroundDrawable.blurNormal4 = new BlurMaskFilter(4.0f * density,
				BlurMaskFilter.Blur.NORMAL);
		BackgroundDrawable.blurNormal2 = new BlurMaskFilter(2.0f * density,
				BlurMaskFilter.Blur.NORMAL);
	}
}
