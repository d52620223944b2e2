/*
 * Draws a stroked Path and, when it comes from a Gesture, scales it down and moves it to fit the
 * view. The styled attributes set the stroke width, color, stroke compensation and centering.
 * setGesture makes the next draw compute the fit, while setPath draws with the scale and offsets
 * kept from the last gesture draw. The size used for the fit is recorded in onLayout, so a layout
 * pass has to come before the first fitted draw.
 */
package com.elrilia.nextlauncher.diygesture.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.gesture.Gesture;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.elrilia.nextlauncher.R;

public class DiyGestureItemView extends View {
	private float translateX;
	private float translateY;
	private int viewHeight;
	private int viewWidth;
	/**
	 * Shared between the two draw modes: the gesture branch writes it, and the path branch reuses
	 * it unchanged.
	 */
	private float scale;
	private Paint paint;
	private Path path;
	/**
	 * True after setPath and false after setGesture; it chooses which branch of dispatchDraw runs.
	 */
	private boolean pathMode = false;
	private boolean scaleStroke;
	private float strokeWidth;
	private boolean centered = false;

	public DiyGestureItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The attributes are read by index, so 0 to 3 must follow the order of
		// R.styleable.DiyGesture.
		final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DiyGesture);
		scaleStroke = array.getBoolean(0, true);
		strokeWidth = array.getDimension(3, context.getResources().getDimension(R.dimen.gesture_preview_width));
		centered = array.getBoolean(1, false);
		int color = array.getColor(2, context.getResources().getColor(R.color.gesture_draw_color));

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(color);
		array.recycle();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		viewWidth = right - left;
		viewHeight = bottom - top;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Gesture mode: the path is shrunk only when it is larger than the view, keeping a 4-pixel
		// margin on each side. For a 100x100 view and 200x100 bounds, scaleX = 92/200 = 0.46 and
		// scaleY = 92/100 = 0.92, so scale = 0.46.
		if (!pathMode) {
			RectF bounds = new RectF();
			path.computeBounds(bounds, true);

			scale = 1.0f;
			if (bounds.width() > viewWidth || bounds.height() > viewHeight) {
				final float scaleX = (viewWidth - 8) / bounds.width();
				final float scaleY = (viewHeight - 8) / bounds.height();
				scale = scaleX > scaleY ? scaleY : scaleX;
			}

			// canvas.scale also multiplies the stroke, so dividing by scale keeps the on-screen
			// width equal to strokeWidth. At scale 0.46 the paint width becomes about 2.17 times
			// strokeWidth.
			if (scaleStroke) {
				paint.setStrokeWidth(strokeWidth / scale);
			} else {
				paint.setStrokeWidth(strokeWidth);
			}

			// These offsets put the scaled bounds in the middle of the view. With the example
			// above and bounds.left = 0, translateX = (100 - 92) / 2 = 4.
			translateX = (viewWidth - bounds.width() * scale) / 2f - bounds.left * scale;
			translateY = (viewHeight - bounds.height() * scale) / 2f - bounds.top * scale;

			if (centered) {
				canvas.translate(translateX, translateY);
			} else if (bounds.left <= 0 || bounds.top <= 0 || bounds.right > viewWidth || bounds.bottom > viewHeight) {
				// only move the path when it touches or leaves the view's edges
				canvas.translate(translateX, translateY);
			}
			canvas.scale(scale, scale);

			canvas.drawPath(path, paint);
		} else {
			// Path mode does not recompute anything or reset the stroke width set by the last
			// gesture draw.
			canvas.translate(translateX, translateY);
			canvas.scale(scale, scale);
			canvas.drawPath(path, paint);
		}

	}

	public void setGesture(Gesture gesture) {
		if (gesture != null) {
			pathMode = false;
			path = gesture.toPath();
			invalidate();
		}
	}

	public void setPath(Path path) {
		if (path != null) {
			pathMode = true;
			this.path = path;
			invalidate();
		}
	}

	/**
	 * Does not invalidate, so the change shows on the next draw.
	 */
	public void setCentered(boolean fromCenter) {
		centered = fromCenter;
	}
}
