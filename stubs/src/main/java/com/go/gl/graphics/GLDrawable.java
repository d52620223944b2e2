// Stand-in for the com.go.gl engine: a drawable drawn on a GLCanvas, wrapping an Android drawable's bounds, alpha and size.
package com.go.gl.graphics;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.go.gl.ICleanup;

public abstract class GLDrawable extends Drawable implements ICleanup {
	protected int mAlpha = 255;
	protected int mIntrinsicWidth = -1;
	protected int mIntrinsicHeight = -1;
	protected ColorFilter mColorFilter;
	protected GLShaderWrapper mShaderWrapper;
	protected boolean mRegistered;

	/** Wraps an Android drawable in the GL drawable of its kind. */
	public static GLDrawable getDrawable(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof GLDrawable) {
			return (GLDrawable) drawable;
		}
		if (drawable instanceof BitmapDrawable) {
			return new BitmapGLDrawable((BitmapDrawable) drawable);
		}
		if (drawable instanceof NinePatchDrawable) {
			return new NinePatchGLDrawable((NinePatchDrawable) drawable);
		}
		if (drawable instanceof ColorDrawable) {
			ColorGLDrawable d = new ColorGLDrawable(((ColorDrawable) drawable).getColor());
			d.setBounds(drawable.getBounds());
			return d;
		}
		return new WrapperGLDrawable(drawable);
	}

	public static GLDrawable getDrawable(android.content.res.Resources res, int id) {
		return getDrawable(res.getDrawable(id));
	}

	/** Draws this drawable on the GL canvas (nothing is rendered). */
	public abstract void draw(GLCanvas canvas);

	@Override
	public void draw(android.graphics.Canvas canvas) {
	}

	@Override
	public void setAlpha(int alpha) {
		mAlpha = alpha;
	}

	@Override
	public int getAlpha() {
		return mAlpha;
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mColorFilter = cf;
	}

	@Override
	public ColorFilter getColorFilter() {
		return mColorFilter;
	}

	@Override
	public int getOpacity() {
		return android.graphics.PixelFormat.TRANSLUCENT;
	}

	@Override
	public int getIntrinsicWidth() {
		return mIntrinsicWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return mIntrinsicHeight;
	}

	/** Frees what this drawable holds. */
	public void clear() {
	}

	public void cleanup() {
		clear();
	}

	public Texture getTexture() {
		return null;
	}

	public void setTexture(Texture texture) {
	}

	public android.graphics.Bitmap getBitmap() {
		return null;
	}

	public void setShaderWrapper(GLShaderWrapper wrapper) {
		mShaderWrapper = wrapper;
	}

	public GLShaderWrapper getShaderWrapper() {
		return mShaderWrapper;
	}

	public void register() {
		mRegistered = true;
	}

	public void unregister() {
		mRegistered = false;
	}

	/** A drawable sharing this one's content, with its own bounds and alpha. */
	public GLDrawable duplicate() {
		GLDrawable d = onDuplicate();
		d.setBounds(getBounds());
		d.mAlpha = mAlpha;
		d.mColorFilter = mColorFilter;
		d.mShaderWrapper = mShaderWrapper;
		return d;
	}

	protected GLDrawable onDuplicate() {
		return new WrapperGLDrawable(this);
	}

	public boolean isBitmapRecycled() {
		return false;
	}

	/** Wraps any other Android drawable: its size, bounds and state are forwarded. */
	static class WrapperGLDrawable extends GLDrawable {
		final Drawable mDrawable;

		WrapperGLDrawable(Drawable drawable) {
			mDrawable = drawable;
			mIntrinsicWidth = drawable.getIntrinsicWidth();
			mIntrinsicHeight = drawable.getIntrinsicHeight();
			setBounds(drawable.getBounds());
		}

		@Override
		public void draw(GLCanvas canvas) {
		}

		@Override
		protected void onBoundsChange(Rect bounds) {
			mDrawable.setBounds(bounds);
		}

		@Override
		public boolean isStateful() {
			return mDrawable.isStateful();
		}

		@Override
		protected boolean onStateChange(int[] state) {
			return mDrawable.setState(state);
		}
	}
}
