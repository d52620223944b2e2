/*
 * Draws one GL drawable centered in the view, scaled to fit the view size less the padding. The
 * view owns that drawable: cleanup clears it and drops it. Color filters set on the view are
 * passed to the current drawable only when the filter or the mode differs from the last one.
 */
package com.elrilia.nextlauncher.gowidget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLView;
import com.gau.common.util.display.DensityUtil;

public class WidgetGridItemView extends GLView {
	
	private GLDrawable drawable = null;
	private int padding = DensityUtil.dipToPx(10f);
	
	private int colorFilter;
	private PorterDuff.Mode colorFilterMode;
	
	public WidgetGridItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// The padding is taken once off each dimension, not once per side. A view smaller than the
		// padding draws nothing, so the box the drawable fits into is never negative.
		if (mWidth < padding || mHeight < padding) {
			return;
		}
		if (drawable != null) {
			int w = mWidth - padding;
			int h = mHeight - padding;
			int rawW = drawable.getBounds().width();
			int rawH = drawable.getBounds().height();
			// Example: a 200x100 view with padding 10 and a 100x100 drawable gives factor min(1.9,
			// 0.9) = 0.9. The image is 90x90, drawn at dx (200 - 90) / 2 = 55 and dy (100 - 90) /
			// 2 = 5.
			float factor = Math.min(w / (float) rawW, h / (float) rawH);
			float dx = (mWidth - rawW * factor) / 2f;
			float dy = (mHeight - rawH * factor) / 2f;
			canvas.translate(dx, dy);
			canvas.scale(factor, factor);
			drawable.draw(canvas);
		}
	}

	public void setDrawable(GLDrawable d) {
		if (drawable != d) {
			this.drawable = d;
		}
		postInvalidate();
	}

	public void setDrawablePadding(int padding) {
		this.padding = padding;
		postInvalidate();
	}
	
	@Override
	public void cleanup() {
		super.cleanup();
		if (drawable != null) {
			drawable.clear();
			drawable = null;
		}
	}
	
	@Override
	public void setColorFilter(int filter, PorterDuff.Mode mode) {
		super.setColorFilter(filter, mode);
		if (colorFilter != filter || colorFilterMode != mode) {
			colorFilter = filter;
			colorFilterMode = mode;
			if (drawable != null) {
				drawable.setColorFilter(filter, mode);
			}
		}
	}
}
