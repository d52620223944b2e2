/*
 * Contract that PreviewCylinder draws through. The host supplies counts, sizes, spacing, scale and
 * per-screen angles, computes per-screen transforms and draws each item. PreviewCylinder also
 * casts it to GLView to reach the root view, so implementations must be GLViews.
 */
package com.elrilia.nextlauncher.scene.preview;

import com.go.gl.animation.Transformation3D;
import com.go.gl.graphics.GLCanvas;

public interface PreviewHost {

	public abstract void drawScreen(GLCanvas canvas, int screenIndex);
	public abstract void drawScreenItem(GLCanvas canvas, int screenIndex, boolean changeColorMode);
	/**
	 * PreviewCylinder always passes null first, and also passes null for the transform and centre
	 * when it draws the target screen.
	 */
	public abstract void computeTransform(float[] eyePosition, Transformation3D transform, float[]centerPosition, float[] translateValueDummy);
	public abstract float getScreenAngle(int screenIndex);
	public abstract int getScreenCount();
	public abstract double getScreenRadian(int screenIndex);
	public abstract int getItemWidth();
	public abstract int getItemHeight();
	public abstract float getScale();
	public abstract int getTargetScreen();
	public abstract int getScreenTotal();
	public abstract int getHeight();
	public abstract int getWidth();
	public abstract int getCurrentScreen();
	public abstract int getMaxIndex();
	public abstract int getSpacing();
	public abstract float getMinRadius();
	public abstract float getMaxRadius();
	public abstract float[] getOffsets();
	public abstract float getPivot();
	public abstract float getCenterY();
	public abstract float getTiltAngle();
	public abstract float getMaxOffset();
	
}
