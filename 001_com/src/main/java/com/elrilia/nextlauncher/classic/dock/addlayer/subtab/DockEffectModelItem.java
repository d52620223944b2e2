/*
 * An image view for a dock effect preview icon. On large screens it measures to a size taken from
 * a dimension resource, and when enlarged it draws scaled up by 1.3.
 */
package com.elrilia.nextlauncher.classic.dock.addlayer.subtab;

import com.elrilia.util.ScreenUtil;

import android.content.Context;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.widget.GLImageView;
import com.elrilia.nextlauncher.R;

public class DockEffectModelItem extends GLImageView {

	private boolean enlarged = false;

	private int iconPadding = 0;
	public DockEffectModelItem(Context context) {
		super(context);
		iconPadding = getResources().getDimensionPixelSize(R.dimen.dock_preview_effect_icon_pad);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (ScreenUtil.isLargeScreen) {
			// resolveSize still honours the parent's limit, so a 60px dimension under an EXACTLY
			// 48px spec measures 48.
			setMeasuredDimension(resolveSize(iconPadding, widthMeasureSpec), resolveSize(iconPadding, heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	public void setEnlarged(boolean enlarged) {
		this.enlarged = enlarged;
	}
	
	@Override
	protected void onDraw(GLCanvas canvas) {
		if (enlarged) {
			// The pivot sits at half the width and 80% of the height, so the icon grows mostly
			// upward. setEnlarged does not invalidate, so the change shows at the next draw.
			canvas.scale(1.3f, 1.3f, getWidth() * 0.5f, getHeight() * 0.8f);
		}
		
		super.onDraw(canvas);
	}
}
