// Stand-in for the com.go.gl engine: the base of the grid transition effects; draws the screens in view, each cell through onDrawScreen's transform.
package com.go.gl.scroller.effector.gridscreeneffector;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.scroller.ScreenScroller;

public abstract class MGridScreenEffector {
	protected static final float DEGREES_PER_RADIAN = 180f / (float) Math.PI;

	protected GridScreenContainer mContainer;
	protected ScreenScroller mScroller;
	protected int mWidth;
	protected int mHeight;
	protected int mScreenSize;
	protected int mOrientation;
	protected int mQuality;
	protected int mScroll;

	public void onAttach(GridScreenContainer container, ScreenScroller scroller) {
		mContainer = container;
		mScroller = scroller;
		if (scroller != null) {
			onSizeChanged(scroller.getScreenWidth(), scroller.getScreenHeight());
		}
	}

	public void onDetach() {
		mContainer = null;
	}

	public void onSizeChanged(int w, int h) {
		mWidth = w;
		mHeight = h;
		mOrientation = mScroller != null ? mScroller.getOrientation() : ScreenScroller.HORIZONTAL;
		mScreenSize = mOrientation == ScreenScroller.HORIZONTAL ? w : h;
	}

	public void setDrawQuality(int quality) {
		mQuality = quality;
	}

	public int getMaxOvershootPercent() {
		return 0;
	}

	/** Draws the screens A and B in view, moved by their offsets. */
	public boolean onDraw(GLCanvas canvas) {
		if (mContainer == null || mScroller == null || mScreenSize <= 0) {
			return false;
		}
		mScroll = mScroller.getScroll();
		final int a = mScroller.getDrawingScreenA();
		final int b = mScroller.getDrawingScreenB();
		final int offset = (int) mScroller.getCurrentScreenDrawingOffset(true);
		final int count = mScroller.getScreenCount();
		if (a >= 0 && a < count) {
			drawScreen(canvas, a, -offset);
		}
		if (b >= 0 && b < count && offset != 0) {
			drawScreen(canvas, b, mScreenSize - offset);
		}
		return true;
	}

	private void drawScreen(GLCanvas canvas, int screen, int offset) {
		int save = canvas.save();
		if (mOrientation == ScreenScroller.HORIZONTAL) {
			canvas.translate(mScroll, 0);
		} else {
			canvas.translate(0, mScroll);
		}
		mContainer.drawScreenBackground(canvas, screen);
		onDrawScreen(canvas, screen, offset);
		canvas.restoreToCount(save);
	}

	/** Draws the cells of the screen at the offset; by default moved as a whole. */
	protected void onDrawScreen(GLCanvas canvas, int screen, int offset) {
		if (mOrientation == ScreenScroller.HORIZONTAL) {
			canvas.translate(offset, 0);
		} else {
			canvas.translate(0, offset);
		}
		final int count = mContainer.getCellCount();
		for (int i = 0; i < count; i++) {
			mContainer.drawScreenCell(canvas, screen, i);
		}
	}

	/** Draws each cell of the screen turned by the transform of its column and row. */
	protected void drawCells(GLCanvas canvas, int screen, int offset, CellTransform transform) {
		final int cols = Math.max(1, mContainer.getCellCol());
		final int count = mContainer.getCellCount();
		final float progress = mScreenSize > 0 ? offset / (float) mScreenSize : 0;
		for (int i = 0; i < count; i++) {
			int save = canvas.save();
			final int col = i % cols;
			final int row = i / cols;
			final float cx = (col + 0.5f) * mContainer.getCellWidth();
			final float cy = (row + 0.5f) * mContainer.getCellHeight();
			int alpha = transform.apply(canvas, col, row, cx, cy, progress);
			if (alpha >= 255) {
				mContainer.drawScreenCell(canvas, screen, i);
			} else if (alpha > 0) {
				mContainer.drawScreenCell(canvas, screen, i, alpha);
			}
			canvas.restoreToCount(save);
		}
	}

	/** The transform of one cell for a progress of -1 to 1 screens; returns the cell's alpha. */
	protected interface CellTransform {
		int apply(GLCanvas canvas, int col, int row, float cx, float cy, float progress);
	}
}
