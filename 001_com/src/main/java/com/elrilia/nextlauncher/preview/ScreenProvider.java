/*
 * Lets preview effects query and draw the screens they lay out. They get counts, the current
 * screen, offsets, padding, scale and sizes, draw each screen or its reflection item, and push
 * per-item transforms through computeTransform.
 */
package com.elrilia.nextlauncher.preview;

import android.graphics.Rect;

import com.go.gl.animation.Transformation3D;
import com.go.gl.graphics.GLCanvas;

public interface ScreenProvider {
	/**
	 * The carousel passes null for any argument it has no value for, and the transform is always
	 * null there.
	 */
	void computeTransform(float tx[], Transformation3D transform,
			float[] viewport, float[] eyePosition);

	float getScreenOffset(int screen);

	int getSpacing();

	void drawBackground(GLCanvas canvas, float depth);

	void drawScreen(GLCanvas canvas, int screen);

	float getAngleStep();

	int getCurrentScreen();

	int getScreenCount();

	int getPaddingX();

	int getScrollY();

	void drawItem(GLCanvas canvas, int screen);

	int getWidth();

	int getHeight();

	float getScaleFactor();

	int getOverlap();

	int getReflectionHeight();

	int getMinPadding();

	int getLastScreen();

	Rect getVisibleRect();

}
