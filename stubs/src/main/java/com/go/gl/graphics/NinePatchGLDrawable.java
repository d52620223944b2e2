// Stand-in for the com.go.gl engine: a GLDrawable of a nine-patch, keeping its size and padding.
package com.go.gl.graphics;

import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

public class NinePatchGLDrawable extends GLDrawable {
	private final NinePatchDrawable mDrawable;

	public NinePatchGLDrawable(NinePatchDrawable drawable) {
		mDrawable = drawable;
		mIntrinsicWidth = drawable.getIntrinsicWidth();
		mIntrinsicHeight = drawable.getIntrinsicHeight();
		if (!drawable.getBounds().isEmpty()) {
			setBounds(drawable.getBounds());
		}
	}

	@Override
	public boolean getPadding(Rect padding) {
		return mDrawable.getPadding(padding);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		mDrawable.setBounds(bounds);
	}

	@Override
	public void draw(GLCanvas canvas) {
	}
}
