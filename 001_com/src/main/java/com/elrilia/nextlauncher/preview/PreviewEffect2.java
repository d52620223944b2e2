/*
 * Defines what every preview effect must supply to the preview. That covers layout from sizes,
 * progress-driven animation phases, drag tracking, per-page offsets, drawing and a few queries. In
 * CarouselPreviewEffect the progress methods take values from 0 to 1, and the setters only store
 * state that draw later reads.
 */
package com.elrilia.nextlauncher.preview;

import com.go.gl.animation.Transformation3D;
import com.go.gl.graphics.GLCanvas;

public abstract class PreviewEffect2 {
    public abstract void resetLayout();

    /**
     * Given 0 to 1 progress; the carousel interpolates scale and depth from the overview state to
     * the resting state.
     */
    public abstract void applyEnterProgress(float value);

    public abstract void moveDragX(float lastDragX, float dragX);

    /**
     * Stores a per-screen drag offset and the target page that centres the drawn window.
     */
    public abstract void setPageOffset(float dragOffset, int screen,
                                       int targetPage);

    public abstract void setScreenSize(int w, int h);

    /**
     * The last two arguments are the item width and height used for spacing and geometry.
     */
    public abstract void onSizeChanged(int w, int h, int poolWidth,
                                       int poolHeight);

    public abstract void setPageOffsetLayout(int w, int h,
                                             int visibleItemsWidth, int visibleItemsHeight, int visibleItems);

    /**
     * When isReflection is true, the carousel draws mirrored items before the normal pass.
     */
    public abstract void draw(GLCanvas canvas, boolean isReflection);

    public abstract void setFrozen(boolean frozen);

    public abstract void resetToDefault(boolean updateRotation, boolean updateSpacing);

    public abstract void setOverviewState();

    public abstract void applyExitProgress(float value);

    public abstract void moveDragY(float lastDragY, float dragY);

    public abstract void updateRadiusForCount(int screenCount);

    public abstract void setFirstVisible(int firstVisiblePage,
                                         int firstVisiblePageOffset);

    public abstract void resetSlide();

    public abstract void applyScrollProgress(float value);

    public abstract void setStartIndex(int index);

    public abstract void refreshOffset(int oldScreenCount, int screenCount);

    public abstract void setPreviewState();

    public abstract void applyPeekProgress(float progress);

    public abstract double getScreenAngle(int screen);

    public abstract void prepareDragIn();

    public abstract void applyReturnProgress(float value);

    public abstract void prepareExit();

    public abstract void setRotateZ(float angle);

    public abstract void resetStage();

    public abstract void setRotateX(float rx);

    public abstract void applyZoomIn(float value);

    public abstract float getItemSpan();

    public abstract void applyZoomOutProgress(float value);

    public abstract float[] getPosition();

    public abstract float getDepth();

    public abstract int getSelectedPage();

    public abstract void refreshState();

    public abstract float getOffsetZ();

    public abstract Transformation3D getTransform();

    public abstract int getMinScroll();

    public abstract int getMaxScroll();

    public abstract void refreshScaleFactor();
    /**
     * The carousel returns 2.
     */
    public abstract int getEffectType();

}
