/*
 * Draws a sub-screen as a card that shrinks, tilts about its vertical axis and fades while it
 * scrolls, with an optional highlight frame. The drawing offset is mapped onto a quarter sine
 * wave, so one full screen of scroll reaches the 0.7 minimum scale. That same curve drives the
 * page alpha, the highlight alpha and the tilt. The nine-patch highlight is created lazily at view
 * size and dropped on a size change, so it is rebuilt at the new size.
 */
package com.elrilia.c.a.b;

import android.content.res.Resources;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.drawable.NinePatchDrawable;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.graphics.NinePatchGLDrawable;
import com.go.gl.scroller.effector.subscreeneffector.MSubScreenEffector;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.workspace.WorkspaceUtils;

public class SubScreenCardEffector extends MSubScreenEffector {
	float angleStep;
	float minScale = 0.7f;
	float maxScale = 1.0f;
	Matrix matrix = new Matrix();
	Camera camera = new Camera();
	private GLDrawable highlightDrawable; 
	private float shadowPadding;
	
	public SubScreenCardEffector() {
		mCombineBackground = false;
		Resources res = LauncherApplication.getInstance().getApplicationContext().getResources();
		shadowPadding = res.getDimensionPixelSize(R.dimen.card_effect_shadow_padding);
	}

	@Override
	public void onSizeChanged() {
		super.onSizeChanged();
		// Maps one screen size of offset to a quarter turn, so the sine runs from 0 to 1 across
		// one screen. Until this runs, angleStep is 0 and cards draw unscaled.
		angleStep = (float) (Math.PI / 2 / mScreenSize);
		if(highlightDrawable != null){
			highlightDrawable.clear();
			highlightDrawable = null;
		}
	}
	
	/**
	 * The current screen's highlight shifts back by the scroll offset; a neighbour's is placed one
	 * screen size further forward or back, depending on scroll direction.
	 */
	public void drawHighlight(GLCanvas canvas, int i, boolean isScrollingForward){
		if(highlightDrawable == null){
			NinePatchDrawable drawable = (NinePatchDrawable) (LauncherApplication.getInstance().getApplicationContext().getResources()
					.getDrawable(R.drawable.panel_highlight));
			highlightDrawable = new NinePatchGLDrawable(drawable);
			highlightDrawable.setBounds(0, 0, mWidth,  mHeight);
		}
		canvas.save();
		int offset = mScroller.getCurrentScreenOffset();
		int left = 0;
		if(i == mScroller.getCurrentScreen()){
			left = -offset;
		}else if(isScrollingForward){
			left = -offset + mScreenSize;
		}else{
			left = -offset - mScreenSize;
		}
		canvas.translate(left,0);
		highlightDrawable.draw(canvas);
		canvas.translate(-left, 0);
		canvas.restore();
	}

	@Override
	protected boolean onDrawScreen(GLCanvas canvas, int screen, int offset, boolean isScrollingForward) {
		float offsetAbs = mScroller.getCurrentScreenDrawingOffset(isScrollingForward);

		mNeedQuality = true;
		
		if(highlightDrawable == null){
			NinePatchDrawable drawable = (NinePatchDrawable) (LauncherApplication.getInstance().getApplicationContext().getResources()
					.getDrawable(R.drawable.panel_highlight));
			highlightDrawable = new NinePatchGLDrawable(drawable);
			highlightDrawable.setBounds(0, 0, mWidth,  mHeight);
		}
		
		float v = (float) Math.sin(angleStep * offsetAbs);
		// Scale falls with the square of the sine; half a screen of offset gives v ≈ 0.707, v*v =
		// 0.5 and scale 0.85.
		float scale = maxScale - (maxScale - minScale) * v * v;

		float sign = 1;
		float translateOffset = 0;
		if (isScrollingForward) {
			sign = 1.0f;
			translateOffset = offsetAbs + (1 - scale) * mScreenSize;
		} else {
			sign = -1.0f;
			translateOffset = offsetAbs - sign * 0;
		}

		// The page alpha falls with v*v while the highlight alpha equals 255*|v| and rises. At v*v
		// = 0.5 the page alpha is 127 and the highlight alpha is about 180.
		mAlpha = (int)(255.0f - 255.0f * v * v);
		int alpha = (int)(255.0f - 255.0f * (1.0f - Math.abs(v)));
		
		if (mOrientation == 0) {
			canvas.translate(mScroll + translateOffset, mHeight * (1 - scale) * 0.5f);
		} else {
			canvas.translate(mWidth * (1 - scale) * 0.5f, mScroll + translateOffset);
		}

		float px = sign > 0 ? mWidth / 2f : mWidth / 2f;
		float py = mHeight * 0.5f;
		// The tilt is zero at full scale and reaches 60 degrees in magnitude at the 0.7 minimum.
		// At scale 0.85 it is -30, applied negated about the y axis through the page centre.
		float angleY = (scale - maxScale) * 200 * sign;
		
        canvas.translate(px, py);
	    canvas.rotateAxisAngle(-angleY, 0.0f, 1.0f, 0.0f);
		canvas.translate(-px, -py);		
	    canvas.scale(scale, scale);
	    
	    if(isBackgroundEnabled()){
	    	canvas.save();
	    	canvas.clipRect(shadowPadding, 0, mWidth - shadowPadding, mHeight);
	    	highlightDrawable.setAlpha(alpha);
	    	drawHighlight(canvas, screen, isScrollingForward);
	    	canvas.restore();
	    }
		
		return true;
	}
	
	@Override
    protected void drawView(GLCanvas canvas, int screen, int offset, boolean isScrollingForward) {
		int count = WorkspaceUtils.saveCanvasForWorkspace(mContainer, canvas, mWidth / 2, mHeight);	
		super.drawView(canvas, screen, offset, isScrollingForward);
		// A -1 result counts as nothing saved, so the canvas is restored only to a real save
		// count.
		if (count != -1) {
			canvas.restoreToCount(count);
		}		
    }
}
