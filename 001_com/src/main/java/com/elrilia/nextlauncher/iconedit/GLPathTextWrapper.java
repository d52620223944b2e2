/*
 * Draws a string along an arc of a circle. The text is painted once into a bitmap the size of the
 * view, and that bitmap is drawn on every frame. Each setter goes through invalidateView, which
 * recycles the bitmap so the next onDraw paints it again with the new text, size, color or arc.
 */
package com.elrilia.nextlauncher.iconedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;

/**
 * A text written along an arc of a circle, as the icon edit selector labels its rings.
 */
public class GLPathTextWrapper extends GLView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * With an empty string, nothing is drawn.
	 */
	private String text = "";
	private float centerX;
	private float centerY;
	private float radius;
	private float startAngle;
	private float sweepAngle;
	/**
	 * Built lazily in onDraw and kept until a setter or cleanup recycles it.
	 */
	private Bitmap cache;

	public GLPathTextWrapper(Context context) {
		super(context);
	}

	public void setTextResource(int resId) {
		text = getContext().getString(resId);
		invalidateView();
	}

	public void setPathTextSize(float size) {
		paint.setTextSize(size);
		invalidateView();
	}

	public void setPathTextColor(int color) {
		paint.setColor(color);
		invalidateView();
	}

	/** The length of the text in pixels. */
	public float getTextLength() {
		// Measured with the current text size, so set the size first.
		return paint.measureText(text);
	}

	/**
	 * The circle the text follows, from startAngle over sweepAngle degrees, aligned on the arc.
	 */
	public void setArc(float cx, float cy, float radius, float startAngle, float sweepAngle, Paint.Align align) {
		this.centerX = cx;
		this.centerY = cy;
		this.radius = radius;
		this.startAngle = startAngle;
		this.sweepAngle = sweepAngle;
		// The alignment applies along the path. With CENTER, the text is centred on the arc's
		// midpoint.
		paint.setTextAlign(align);
		invalidateView();
	}

	/** Draws the text anew on the next frame. */
	public void invalidateView() {
		// The bitmap is recycled before the redraw request, so the next frame rebuilds it.
		recycleCache();
		invalidate();
	}

	private void recycleCache() {
		if (cache != null) {
			cache.recycle();
			cache = null;
		}
	}

	@Override
	protected void onDraw(GLCanvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// Before layout, or with no text, nothing is drawn and no bitmap is made.
		if (w <= 0 || h <= 0 || text.length() == 0) {
			return;
		}
		if (cache == null) {
			cache = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Path path = new Path();
			// Android arc angles are in degrees, measured clockwise from the positive x axis.
			path.addArc(new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius),
					startAngle, sweepAngle);
			// Both offsets are 0, so the baseline lies on the arc and the text starts where the
			// alignment puts it.
			new Canvas(cache).drawTextOnPath(text, path, 0, 0, paint);
		}
		canvas.drawBitmap(cache, 0, 0, null);
	}

	@Override
	public void cleanup() {
		super.cleanup();
		// The bitmap is recycled so no native memory is left behind.
		recycleCache();
	}
}
