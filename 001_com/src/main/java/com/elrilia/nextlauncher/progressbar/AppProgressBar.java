/*
 * Draws one drawable, converted to a GL drawable, spinning about the view's centre while spinning
 * is on. Call setDrawable before measuring, because onMeasure sizes the view to the drawable's
 * intrinsic size. Each onDraw adds 10 degrees and invalidates again, so the view keeps redrawing
 * until stopSpinning.
 */
package com.elrilia.nextlauncher.progressbar;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;

import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.graphics.NinePatchGLDrawable;
import com.go.gl.view.GLView;

public class AppProgressBar extends GLView {

	private GLDrawable drawable;
	private int drawableWidth;
	private int drawableHeight;

	private boolean spinning = false;
	private int rotation = 0;
	
	public AppProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setDrawable(Drawable aDrawable) {
		// The old GL drawable is cleared before its reference is replaced, so its resources are
		// released.
		if (drawable != null) {
			drawable.clear();
		}
		drawable = toGLDrawable(aDrawable);

		this.drawableWidth = drawable.getIntrinsicWidth();
		this.drawableHeight = drawable.getIntrinsicHeight();
	}

	/**
	 * Only nine-patch and bitmap drawables convert. Null or any other type throws
	 * IllegalArgumentException, and setDrawable passes that on.
	 */
	public GLDrawable toGLDrawable(Drawable drawable) {
		if (drawable != null) {
			if (drawable instanceof NinePatchDrawable) {
				return new NinePatchGLDrawable((NinePatchDrawable) drawable);
			}
			if (drawable instanceof BitmapDrawable) {
				return new BitmapGLDrawable((BitmapDrawable) drawable);
			}
		}
		throw new IllegalArgumentException(
				"This resource (id=\u201c + id+ \u201c\uff09 cannot be convert to GLDrawable.");
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// The parent's measurement is replaced by the drawable's intrinsic size, which stays 0 by
		// 0 until setDrawable runs.
		setMeasuredDimension(drawableWidth, drawableHeight);
	}

	
	public void startSpinning() {
		rotation = 0;
		spinning = true;
		invalidate();
	}
	
	public void stopSpinning() {
		spinning = false;
		invalidate();
	}
	
	@Override
	protected void onDraw(GLCanvas canvas) {
		super.onDraw(canvas);
		
		if (drawable != null && spinning) {
			// rotation grows without wrapping. At 10 degrees a frame, 36 frames make one full
			// turn.
			rotation += 10;
			canvas.rotate(rotation, mWidth / 2, mHeight / 2);
			drawable.draw(canvas);
			invalidate();
		}
	}
	
	@Override
	public void cleanup() {
		super.cleanup();
		if (drawable instanceof GLDrawable) {
			drawable.clear();
		} else {
			releaseDrawableReference(drawable);
		}
		drawable = null;
	}

}
