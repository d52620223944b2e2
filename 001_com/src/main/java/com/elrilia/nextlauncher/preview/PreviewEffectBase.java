/*
 * Declares every operation a preview effect must provide; it holds no state and no code, so all
 * layout, drawing and animation results come from the concrete subclass. A host sets an effect up
 * with sizes and indexes, then drives each transition by calling the matching animate method
 * repeatedly with a progress value.
 */
package com.elrilia.nextlauncher.preview;

import com.go.gl.animation.Transformation3D;
import com.go.gl.graphics.GLCanvas;

/**
 * A screen arrangement of the classic preview (carousel, cube, fade): it lays the host's screens
 * out, draws them and runs the show, overview, slide and scroll transitions by a progress from 0
 * to 1. CarouselRenderer blends two of them.
 */
public abstract class PreviewEffectBase {
	public abstract void resetTransform();

	/**
	 * animateOut and the other animate methods each take a single float progress; no timing is
	 * kept here.
	 */
	public abstract void animateOut(float f);

	public abstract void onDragX(float downX, float downScreenX);

	public abstract void setItemOffset(float screenX, int screen, int direction);

	public abstract void setSize(int width, int height);

	/**
	 * The argument order differs from setupLayout: container size comes first here and screen size
	 * first there.
	 */
	public abstract void initLayout(int containerWidth, int containerHeight, int width, int height);

	public abstract void setupLayout(int screenWidth, int screenHeight, int containerWidth, int containerHeight, int index);

	public abstract void draw(GLCanvas canvas, boolean skipPages);

	public abstract void setPinned(boolean pinned);

	public abstract void prepareForShow(boolean skipPinedAnimation, boolean quickMove);

	public abstract void prepareOverview();

	public abstract void animateOverview(float f);

	public abstract void onDragY(float downY, float downScreenY);

	public abstract void updateForCount(int count);

	public abstract void setPageIndex(int screen, int target);

	public abstract void resetState();

	public abstract void animateEnter(float f);

	public abstract void setIndex(int screen);

	public abstract void updateRotation(int screen, int target);

	public abstract double getScreenAngle(int screen);

	public abstract void scrollNext();

	public abstract void animateSlideIn(float f);

	public abstract void animateSlideBack(float f);

	public abstract void prepareScrollLeft();

	public abstract void prepareScrollRight();

	public abstract void setRoll(float roll);

	public abstract void resetRange();

	public abstract void setRotationX(float rotx);

	public abstract int getPageSpan();

	public abstract void animateToFlat(float f);

	public abstract float getWidthWithMargin();

	public abstract void animateBack(float f);

	/**
	 * Returns an array owned or built by the subclass, so callers that keep it should copy it.
	 */
	public abstract float[] getCenterPosition();

	public abstract float getDepth();

	public abstract int getTiltAngle();

	public abstract void prepareOverviewReset();

	public abstract float getBackOffset();

	/**
	 * Callers that keep the transform should copy it.
	 */
	public abstract Transformation3D getTransform();

	public abstract int getOffsetY();

	public abstract int getBottomOffset();

	public abstract void refreshScale();
}
