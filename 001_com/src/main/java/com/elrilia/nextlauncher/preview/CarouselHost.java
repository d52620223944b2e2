/*
 * The callback interface through which CubeScreenEffect and FadeScreenEffect query screen count,
 * selection, sizes, drag and scroll state. The effects also ask the host to draw each screen, or
 * its reflection, under the transform they set just before.
 */
package com.elrilia.nextlauncher.preview;

import android.graphics.Rect;

import com.go.gl.animation.Transformation3D;
import com.go.gl.graphics.GLCanvas;

/**
 * The preview as the carousel effects and CarouselRenderer see it: its screens, their order and
 * geometry, and the drawing of each screen, its reflection, the floor and the background. Screen
 * indices run from 0 to getScreenCount() - 1.
 */
public interface CarouselHost {
	int getScreenCount();

	int getCurrentScreen();

	/**
	 * The screen being dragged in the preview, or -1.
	 */
	int getDraggingScreen();

	/**
	 * The slot the screen stands in on the ring.
	 */
	int getScreenOrder(int screen);

	int getScreenWidth();

	int getScreenHeight();

	int getWidth();

	int getHeight();

	Rect getPaddingRect();

	/**
	 * CubeScreenEffect turns this scale into its depth through the GL root view.
	 */
	float getPreviewScale();

	float getMinScreenGap();

	/**
	 * Progress of the running screen scroll, from 0 to 1.
	 */
	float getScrollProgress();

	float getDragOffsetX();

	float getDragOffsetY();

	/**
	 * Gives the host the transform the next drawScreen call draws under, for hit testing. Any of
	 * the first three may be null.
	 */
	void setScreenTransform(float[] center, Transformation3D transform, float[] origin,
			float[] eyePosition);

	void preDrawScreen(GLCanvas canvas, int screen);

	/**
	 * The effects call setScreenTransform right before this and skip the screen returned by
	 * getDraggingScreen.
	 */
	void drawScreen(GLCanvas canvas, int screen);

	void drawScreenReflection(GLCanvas canvas, int screen);

	void drawFloor(GLCanvas canvas, float radius);

	void drawBackground(GLCanvas canvas, float depth);
}
