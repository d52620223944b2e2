/*
 * Draws a sub-screen that shrinks, fades and swings about one vertical edge as it scrolls. It uses
 * the same quarter-sine scale curve as the card effector. Forward scrolling pivots on the right
 * edge of the scaled page, and backward scrolling on its left edge.
 */
package com.elrilia.c.a.b;

import android.graphics.Camera;
import android.graphics.Matrix;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.scroller.effector.subscreeneffector.MSubScreenEffector;
import com.elrilia.nextlauncher.workspace.WorkspaceUtils;

class SubScreenRotateEffector extends MSubScreenEffector {
	float angleStep;
	float minScale = 0.7f;
	float maxScale = 1.0f;
	Matrix matrix = new Matrix();
	Camera camera = new Camera();

	public SubScreenRotateEffector() {
		mCombineBackground = false;
	}

	@Override
	protected boolean onDrawScreen(GLCanvas canvas, int screen, int offset, boolean isScrollingForward) {
		float offsetAbs = mScroller.getCurrentScreenDrawingOffset(isScrollingForward);

		mNeedQuality = false;

		float v = (float) Math.sin(angleStep * offsetAbs);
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

		// Alpha falls from 255 to a floor of 10 at a full screen offset; at v*v = 0.5 it is 132.
		mAlpha =(int)(255.0f - 245.0f * v * v);
		
		if (mOrientation == 0) {
			canvas.translate(mScroll + translateOffset, mHeight * (1 - scale) * 0.5f);
		} else {
			canvas.translate(mWidth * (1 - scale) * 0.5f, mScroll + translateOffset);
		}

		// Forward, the pivot is the scaled page's right edge: a 1080-pixel-wide page at scale 0.85
		// gives 918. Backward, the pivot is x = 0.
		float px = sign > 0 ? mWidth * scale : 0;
		float py = mHeight * 0.5f;
		float angleY = (scale - maxScale) * 200 * sign;
		
        canvas.translate(px, py);
	    canvas.rotateAxisAngle(angleY, 0.0f, 1.0f, 0.0f);
		canvas.translate(-px, -py);		
	    canvas.scale(scale, scale);
		
		return true;
	}

	@Override
	public void onSizeChanged() {
		super.onSizeChanged();
		// Until this runs, angleStep is 0, so the sine is 0 and the page draws at full scale and
		// alpha.
		angleStep = (float) (Math.PI / 2 / mScreenSize);
	}
	
	@Override
    protected void drawView(GLCanvas canvas, int screen, int offset, boolean isScrollingForward) {
		int count = WorkspaceUtils.saveCanvasForWorkspace(mContainer, canvas, mWidth / 2, mHeight);	
		super.drawView(canvas, screen, offset, isScrollingForward);
		if (count != -1) {
			canvas.restoreToCount(count);
		}		
    }
}
