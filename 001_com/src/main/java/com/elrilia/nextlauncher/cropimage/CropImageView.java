/*
 * Shows the bitmap scaled uniformly to fit the view and centred, keeping the highlight's screen
 * rectangle in step with that display. setImage and setHighlight must come before layout. Each
 * onLayout rebuilds the display matrix and hands it to the highlight, with the bitmap bounds and a
 * starting crop. Until that has happened, drawing and touches skip the highlight. A touch down
 * records which edges were hit; each move then sends the distance since the previous event.
 */
package com.elrilia.nextlauncher.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows the image being cropped, fitted to the view, with the crop rectangle over it; touches
 * move and resize the rectangle.
 */
public class CropImageView extends ImageView {
	private Bitmap bitmap;
	private HighlightView highlight;
	private final Matrix displayMatrix = new Matrix();
	private int motionEdge = HighlightView.GROW_NONE;
	private float lastX;
	private float lastY;

	public CropImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public void setImage(Bitmap bitmap) {
		this.bitmap = bitmap;
		setImageBitmap(bitmap);
	}

	public void setHighlight(HighlightView highlight) {
		this.highlight = highlight;
		highlight.setFocus(true);
		requestLayout();
	}

	public HighlightView getHighlight() {
		return highlight;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (bitmap == null || highlight == null || right - left <= 0 || bottom - top <= 0) {
			return;
		}
		// A 1080x1500 view and a 2000x1000 bitmap give scale min(0.54, 1.5) = 0.54, an image of
		// 1080x540 and a top offset of (1500 - 540) / 2 = 480.
		float scale = Math.min((float) (right - left) / bitmap.getWidth(), (float) (bottom - top) / bitmap.getHeight());
		displayMatrix.reset();
		displayMatrix.postScale(scale, scale);
		displayMatrix.postTranslate(((right - left) - bitmap.getWidth() * scale) / 2F,
				((bottom - top) - bitmap.getHeight() * scale) / 2F);
		setImageMatrix(displayMatrix);
		Rect bitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The starting crop is the centred four-fifths; a 2000x1000 bitmap gives 1600x800 from
		// (200, 100) to (1800, 900).
		int w = bitmap.getWidth() * 4 / 5;
		int h = bitmap.getHeight() * 4 / 5;
		RectF crop = new RectF((bitmap.getWidth() - w) / 2F, (bitmap.getHeight() - h) / 2F,
				(bitmap.getWidth() + w) / 2F, (bitmap.getHeight() + h) / 2F);
		// With typeChange false the highlight keeps any rectangle it already has, so only the
		// first layout uses this starting crop.
		highlight.onLayout(displayMatrix, bitmapRect, crop, true, false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (highlight != null && highlight.state != null) {
			highlight.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (highlight == null || highlight.state == null) {
			// Returning false while the highlight has no screen rectangle leaves the touch to
			// other handlers.
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				motionEdge = highlight.getHit(event.getX(), event.getY());
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				highlight.handleMotion(motionEdge, event.getX() - lastX, event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
				break;
			default:
				// Up, cancel and other actions reset the edge, so later moves before the next down
				// change nothing.
				motionEdge = HighlightView.GROW_NONE;
				break;
		}
		invalidate();
		return true;
	}
}
