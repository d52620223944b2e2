// Stand-in for the com.go.gl engine: the base of the screen transition effects; draws the two screens in view, each through onDrawScreen.
package com.go.gl.scroller.effector.subscreeneffector;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.scroller.ScreenScroller;

public abstract class MSubScreenEffector {
	protected SubScreenContainer mContainer;
	protected ScreenScroller mScroller;
	protected int mWidth;
	protected int mHeight;
	protected int mScreenSize;
	protected int mScroll;
	protected int mOrientation;
	protected int mAlpha = 255;
	protected int mQuality;
	protected boolean mNeedQuality = true;
	protected boolean mCombineBackground = true;
	protected boolean mVerticalSlide;
	protected boolean mBackgroundEnabled;
	protected GLDrawable mBackgroundDrawable;

	public void onAttach(SubScreenContainer container, ScreenScroller scroller) {
		mContainer = container;
		mScroller = scroller;
		onSizeChanged();
	}

	public void onDetach() {
		mContainer = null;
	}

	/** Takes the screen size and orientation of the scroller. */
	public void onSizeChanged() {
		if (mScroller == null) {
			return;
		}
		mWidth = mScroller.getScreenWidth();
		mHeight = mScroller.getScreenHeight();
		mOrientation = mScroller.getOrientation();
		mScreenSize = mOrientation == ScreenScroller.HORIZONTAL ? mWidth : mHeight;
	}

	public void setDrawQuality(int quality) {
		mQuality = quality;
	}

	public void setVerticalSlide(boolean verticalSlide) {
		mVerticalSlide = verticalSlide;
	}

	public void setBackgroundEnable(boolean enabled) {
		mBackgroundEnabled = enabled;
	}

	public boolean isBackgroundEnabled() {
		return mBackgroundEnabled;
	}

	public GLDrawable getBackgroundDrawable() {
		return mBackgroundDrawable;
	}

	public void setBackgroundDrawable(GLDrawable drawable) {
		mBackgroundDrawable = drawable;
	}

	/** from + (to - from) * t */
	protected static float interpolate(float from, float to, float t) {
		return from + (to - from) * t;
	}

	/** Draws the background behind the screen at the offset, when there is one. */
	protected void onDrawBackground(GLCanvas canvas, int offset, boolean reverse) {
		if (mBackgroundEnabled && mBackgroundDrawable != null) {
			mBackgroundDrawable.draw(canvas);
		}
	}

	public int getMaxOvershootPercent() {
		return 0;
	}

	/** Whether the screen being entered is drawn before the one being left. */
	protected boolean toReverse() {
		return false;
	}

	/**
	 * Draws the screens in view: screen A and screen B, each moved by its scroll offset and passed
	 * through onDrawScreen.
	 */
	public boolean onDraw(GLCanvas canvas) {
		if (mContainer == null || mScroller == null || mScreenSize <= 0) {
			return false;
		}
		mScroll = mScroller.getScroll();
		final int a = mScroller.getDrawingScreenA();
		final int b = mScroller.getDrawingScreenB();
		final int offset = (int) mScroller.getCurrentScreenDrawingOffset(true);
		final int count = mScroller.getScreenCount();
		boolean reverse = toReverse();
		if (reverse) {
			if (b >= 0 && b < count && offset != 0) {
				drawView(canvas, b, mScreenSize - offset, false);
			}
			if (a >= 0 && a < count) {
				drawView(canvas, a, -offset, true);
			}
		} else {
			if (a >= 0 && a < count) {
				drawView(canvas, a, -offset, true);
			}
			if (b >= 0 && b < count && offset != 0) {
				drawView(canvas, b, mScreenSize - offset, false);
			}
		}
		return true;
	}

	/** Draws one screen at the offset when onDrawScreen lets it. */
	protected void drawView(GLCanvas canvas, int screen, int offset, boolean isScrollingForward) {
		int save = canvas.save();
		mAlpha = 255;
		if (onDrawScreen(canvas, screen, offset, isScrollingForward)) {
			if (mAlpha >= 255) {
				mContainer.drawScreen(canvas, screen);
			} else if (mAlpha > 0) {
				mContainer.drawScreen(canvas, screen, mAlpha);
			}
		}
		canvas.restoreToCount(save);
	}

	/** Moves the canvas for the screen at the offset; false skips drawing it. */
	protected boolean onDrawScreen(GLCanvas canvas, int screen, int offset, boolean isScrollingForward) {
		if (mOrientation == ScreenScroller.HORIZONTAL) {
			canvas.translate(mScroll + offset, 0);
		} else {
			canvas.translate(0, mScroll + offset);
		}
		return true;
	}

	public boolean isAnimationing() {
		return false;
	}

	public boolean isNeedEnableNextWidgetDrawingCache() {
		return true;
	}

	public boolean disableWallpaperScrollDelay() {
		return false;
	}

	public void onScrollStart() {
	}

	public void onScrollEnd() {
	}

	public void onFlipStart() {
	}

	public void onFlipInterupted() {
	}

	public void onThemeSwitch() {
	}

	public void cleanup() {
	}
}
