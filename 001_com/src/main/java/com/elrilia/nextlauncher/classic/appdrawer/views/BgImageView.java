/*
 * Draws an image with its own alpha: setAlpha only stores the value, and onDraw applies it to the
 * canvas around the normal image draw, then restores the previous alpha. With the default of 255,
 * the image draws fully opaque.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.widget.GLImageView;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;

public class BgImageView extends GLImageView{
	
	private int alphaValue = 255;

	public BgImageView(Context context) {
		super(context);
		AppDrawerLog.debug(getClass(), "BgImageView", "new(context)");
	}

	public BgImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		AppDrawerLog.debug(getClass(), "BgImageView", "new(context, attrs)");
	}

	@Override
	protected void onDraw(GLCanvas canvas) {
		final int alpha = canvas.getAlpha();
		canvas.setAlpha(alphaValue);
		super.onDraw(canvas);
		canvas.setAlpha(alpha);
	}

	@Override
	public void setAlpha(int alpha) {
		alphaValue = alpha;
	}
	
	

}
