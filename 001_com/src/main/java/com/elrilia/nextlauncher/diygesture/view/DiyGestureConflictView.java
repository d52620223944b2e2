/*
 * Animates a gesture that clashes with a stored one. Over 300 ms, the stroke colour eases between
 * two fixed colours while the path shrinks to fit and slides to the centre, and then the
 * listener's cancelLoading is called. setGesture builds the paint and path and restarts the clock,
 * onLayout supplies the drawing area, and dispatchDraw keeps invalidating itself each frame until
 * the duration has passed.
 */
package com.elrilia.nextlauncher.diygesture.view;

import android.content.Context;
import android.gesture.Gesture;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.elrilia.nextlauncher.R;

public class DiyGestureConflictView extends View {

	private int width;
	private int height;
	private Paint paint;
	private Path path;
	private RectF bounds;
	private LoadCancellable listener;
	private int color = 0;
	private Context context;
	private long startTime = 0l;
	private int conflictHeight;
	private final int duration = 300;

	public DiyGestureConflictView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		conflictHeight = (int) this.context.getResources().getDimension(R.dimen.gesture_conflict_view_height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		width = right - left;
		// The drawing area excludes a strip of conflictHeight at the bottom, so the path is fitted
		// above it.
		height = bottom - top - conflictHeight;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until setGesture has supplied a path.
		if (path == null || bounds == null) {
			return;
		}

		int elapsedTime = 0;
		// The first frame only starts the clock and draws with an elapsed time of 0.
		if (startTime == 0l) {
			startTime = SystemClock.uptimeMillis();
		} else {
			elapsedTime = (int) (SystemClock.uptimeMillis() - startTime);
		}
		// Over the animation the stroke fades to grey and the path is fitted into the view
		float ratio = ((elapsedTime < duration) ? (float) elapsedTime / (float) duration : 1.0f);
		int fromColor = Color.rgb(157, 205, 0);
		int toColor = Color.rgb(181, 181, 181);

		int currentRed = (int) (GestureUtils.easeOutCubic(Color.red(fromColor), Color.red(toColor), ratio));
		int currentGreen = (int) (GestureUtils.easeOutCubic(Color.green(fromColor), Color.green(toColor), ratio));
		int currentBlue = (int) (GestureUtils.easeOutCubic(Color.blue(fromColor), Color.blue(toColor), ratio));
		color = Color.rgb(currentRed, currentGreen, currentBlue);
		paint.setColor(color);

		float currentScale = 1;
		float scale = 1;
		// Scaling applies only when the path is larger than the area, with a 10 px margin, and the
		// smaller axis ratio wins. For an area of 500×400 and bounds of 980×300, scaleX is 490/980
		// = 0.5 and scaleY is 390/300 = 1.3, so the scale is 0.5.
		if (bounds.width() > width || bounds.height() > height) {
			float scaleX = ((float) (width - 10) / bounds.width());
			float scaleY = ((float) (height - 10) / bounds.height());
			scale = scaleX > scaleY ? scaleY : scaleX;
			currentScale = GestureUtils.easeOutCubic(1, scale, ratio);
		}

		// The offset centres the scaled bounds and cancels their left and top edges; it eases in
		// from 0. With the example above and bounds.left of 20: (500 − 490)/2 − 10 = −5.
		float startDrawOffsetX = (width - bounds.width() * scale) / 2 - bounds.left * scale;
		float startDrawOffsetY = (height - bounds.height() * scale) / 2 - bounds.top * scale;
		float currentOffsetX = (int) GestureUtils.easeOutCubic(0, startDrawOffsetX, ratio);
		float currentOffsetY = (int) GestureUtils.easeOutCubic(0, startDrawOffsetY, ratio);

		canvas.save();
		canvas.translate(currentOffsetX, currentOffsetY);
		canvas.scale(currentScale, currentScale);
		canvas.drawPath(path, paint);
		canvas.restore();
		// The listener must be set before the animation passes its duration, and any redraw after
		// that point calls it again.
		if (elapsedTime > duration) {
			listener.cancelLoading();
		} else {
			this.postInvalidate();
		}
	}

	public void setGesture(Float gestureStrokeWidth, Gesture gesture) {
		if (gesture == null) {
			return;
		}

		// Resetting startTime restarts the animation for the new gesture.
		startTime = 0l;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(gestureStrokeWidth);

		path = gesture.toPath();
		bounds = new RectF();
		// The exact bounds of the path drive both the fit scale and the centring offsets.
		path.computeBounds(bounds, true);
		invalidate();
	}

	public void setListener(LoadCancellable listener) {
		this.listener = listener;
	}
}
