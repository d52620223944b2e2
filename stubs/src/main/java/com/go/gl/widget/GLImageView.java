// Stand-in for the com.go.gl engine: a GL view showing a drawable, measured by the drawable's size, as Android's ImageView.
package com.go.gl.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLView;

public class GLImageView extends GLView {
	public enum ScaleType {
		MATRIX, FIT_XY, FIT_START, FIT_CENTER, FIT_END, CENTER, CENTER_CROP, CENTER_INSIDE
	}

	protected GLDrawable mDrawable;
	private ScaleType mScaleType = ScaleType.FIT_CENTER;
	private int mAlpha = 255;
	private ColorFilter mColorFilter;
	private int mResource;
	private boolean mClearForUpdate = true;

	public GLImageView(Context context) {
		super(context);
	}

	public GLImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GLImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.src});
			Drawable d = a.getDrawable(0);
			a.recycle();
			if (d != null) {
				setImageDrawable(d);
			}
		}
	}

	public void setImageDrawable(Drawable drawable) {
		setImageDrawable(drawable == null ? null : GLDrawable.getDrawable(drawable));
	}

	public void setImageDrawable(GLDrawable drawable) {
		if (mDrawable == drawable) {
			return;
		}
		mResource = 0;
		if (mDrawable != null && mClearForUpdate) {
			mDrawable.clear();
		}
		mDrawable = drawable;
		if (drawable != null) {
			drawable.setAlpha(mAlpha);
			if (mColorFilter != null) {
				drawable.setColorFilter(mColorFilter);
			}
			if (drawable.isStateful()) {
				drawable.setState(getDrawableState());
			}
			configureBounds();
		}
		requestLayout();
		invalidate();
	}

	public void setImageResource(int resId) {
		setImageDrawable(resId != 0 ? getResources().getDrawable(resId) : (Drawable) null);
		mResource = resId;
	}

	public void setImageBitmap(Bitmap bm) {
		setImageDrawable(bm != null ? new BitmapDrawable(getResources(), bm) : null);
	}

	/** Whether the old drawable is cleared when a new one is set. */
	public void setIsClearForUpdate(boolean clear) {
		mClearForUpdate = clear;
	}

	public GLDrawable getDrawable() {
		return mDrawable;
	}

	public void setScaleType(ScaleType scaleType) {
		if (scaleType == null) {
			throw new NullPointerException();
		}
		mScaleType = scaleType;
		configureBounds();
		invalidate();
	}

	public ScaleType getScaleType() {
		return mScaleType;
	}

	public void setColorFilter(ColorFilter cf) {
		mColorFilter = cf;
		if (mDrawable != null) {
			mDrawable.setColorFilter(cf);
		}
		invalidate();
	}

	public void setColorFilter(int color, android.graphics.PorterDuff.Mode mode) {
		setColorFilter(new android.graphics.PorterDuffColorFilter(color, mode));
	}

	public void clearColorFilter() {
		setColorFilter(null);
	}

	public void setAlpha(int alpha) {
		mAlpha = alpha & 0xff;
		if (mDrawable != null) {
			mDrawable.setAlpha(mAlpha);
		}
		invalidate();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (mDrawable != null && mDrawable.isStateful()) {
			mDrawable.setState(getDrawableState());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = 0;
		int h = 0;
		if (mDrawable != null) {
			w = Math.max(1, mDrawable.getIntrinsicWidth());
			h = Math.max(1, mDrawable.getIntrinsicHeight());
		}
		w += mPaddingLeft + mPaddingRight;
		h += mPaddingTop + mPaddingBottom;
		w = Math.max(w, getSuggestedMinimumWidth());
		h = Math.max(h, getSuggestedMinimumHeight());
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		configureBounds();
	}

	/** Places the drawable in the content area by the scale type. */
	private void configureBounds() {
		if (mDrawable == null) {
			return;
		}
		final int vwidth = getWidth() - mPaddingLeft - mPaddingRight;
		final int vheight = getHeight() - mPaddingTop - mPaddingBottom;
		final int dwidth = mDrawable.getIntrinsicWidth();
		final int dheight = mDrawable.getIntrinsicHeight();
		if (dwidth <= 0 || dheight <= 0 || mScaleType == ScaleType.FIT_XY) {
			mDrawable.setBounds(mPaddingLeft, mPaddingTop, mPaddingLeft + vwidth, mPaddingTop + vheight);
			return;
		}
		float scale;
		switch (mScaleType) {
			case CENTER :
			case MATRIX :
				scale = 1;
				break;
			case CENTER_CROP :
				scale = Math.max(vwidth / (float) dwidth, vheight / (float) dheight);
				break;
			case CENTER_INSIDE :
				scale = Math.min(1, Math.min(vwidth / (float) dwidth, vheight / (float) dheight));
				break;
			default :
				scale = Math.min(vwidth / (float) dwidth, vheight / (float) dheight);
				break;
		}
		final int w = Math.round(dwidth * scale);
		final int h = Math.round(dheight * scale);
		int left = mPaddingLeft + (vwidth - w) / 2;
		int top = mPaddingTop + (vheight - h) / 2;
		if (mScaleType == ScaleType.FIT_START || mScaleType == ScaleType.MATRIX) {
			left = mPaddingLeft;
			top = mPaddingTop;
		} else if (mScaleType == ScaleType.FIT_END) {
			left = mPaddingLeft + vwidth - w;
			top = mPaddingTop + vheight - h;
		}
		mDrawable.setBounds(left, top, left + w, top + h);
	}

	@Override
	protected void onDraw(GLCanvas canvas) {
		if (mDrawable != null) {
			mDrawable.draw(canvas);
		}
	}

	@Override
	public void cleanup() {
		super.cleanup();
		if (mDrawable != null) {
			mDrawable.clear();
		}
	}
}
