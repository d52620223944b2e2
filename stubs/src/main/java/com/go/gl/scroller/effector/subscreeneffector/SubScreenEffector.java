// Stand-in for the com.go.gl engine: the ScreenScrollerEffector of sub-screen effects; the effect in use (mEffector) draws the screens.
package com.go.gl.scroller.effector.subscreeneffector;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.scroller.ScreenScroller;
import com.go.gl.scroller.ScreenScrollerEffector;
import com.go.gl.scroller.ScreenScrollerListener;

public class SubScreenEffector implements ScreenScrollerEffector {
	protected MSubScreenEffector mEffector;
	protected MSubScreenEffector[] mRandomEffectors;
	protected int mCurrentIndex = -1;
	protected int mType = Integer.MIN_VALUE;
	protected ScreenScroller mScroller;
	protected SubScreenContainer mContainer;
	protected int mQuality;
	protected int mScreenGap;
	protected int mTopPadding;
	protected boolean mVerticalSlide;

	public SubScreenEffector(ScreenScroller scroller) {
		mScroller = scroller;
		if (scroller.getListener() instanceof SubScreenContainer) {
			mContainer = (SubScreenContainer) scroller.getListener();
		}
		scroller.setEffector(this);
	}

	public boolean onDraw(GLCanvas canvas) {
		return mEffector != null && mEffector.onDraw(canvas);
	}

	public void setType(int type) {
		mType = type;
	}

	public void updateRandomEffect() {
	}

	public void onSizeChanged(int w, int h, int screenCount) {
		if (mEffector != null) {
			mEffector.onSizeChanged();
		}
	}

	public int getMaxOvershootPercent() {
		return mEffector != null ? mEffector.getMaxOvershootPercent() : 100;
	}

	public void onAttach(ScreenScrollerListener listener) {
		mScroller = listener.getScreenScroller() != null ? listener.getScreenScroller() : mScroller;
		if (listener instanceof SubScreenContainer) {
			mContainer = (SubScreenContainer) listener;
		}
		if (mEffector != null) {
			mEffector.onAttach(mContainer, mScroller);
		}
	}

	public void onDetach() {
		if (mEffector != null) {
			mEffector.onDetach();
		}
	}

	public void setDrawQuality(int quality) {
		mQuality = quality;
		if (mEffector != null) {
			mEffector.setDrawQuality(quality);
		}
	}

	public void recycle() {
		if (mEffector != null) {
			mEffector.onDetach();
		}
		mEffector = null;
		mRandomEffectors = null;
		mType = Integer.MIN_VALUE;
	}

	public void setScreenGap(int gap) {
		mScreenGap = gap;
	}

	public void setTopPadding(int padding) {
		mTopPadding = padding;
	}

	public void setVerticalSlide(boolean verticalSlide) {
		mVerticalSlide = verticalSlide;
		if (mEffector != null) {
			mEffector.setVerticalSlide(verticalSlide);
		}
	}

	public boolean isAnimationing() {
		return mEffector != null && mEffector.isAnimationing();
	}

	public boolean isNeedEnableNextWidgetDrawingCache() {
		return mEffector == null || mEffector.isNeedEnableNextWidgetDrawingCache();
	}

	public boolean disableWallpaperScrollDelay() {
		return mEffector != null && mEffector.disableWallpaperScrollDelay();
	}

	public void onScrollStart() {
		if (mEffector != null) {
			mEffector.onScrollStart();
		}
	}

	public void onScrollEnd() {
		if (mEffector != null) {
			mEffector.onScrollEnd();
		}
	}

	public void onFlipStart() {
		if (mEffector != null) {
			mEffector.onFlipStart();
		}
	}

	public void onFlipInterupted() {
		if (mEffector != null) {
			mEffector.onFlipInterupted();
		}
	}

	public void onThemeSwitch() {
		if (mEffector != null) {
			mEffector.onThemeSwitch();
		}
	}

	public void cleanup() {
		if (mEffector != null) {
			mEffector.cleanup();
		}
	}

	public Object getEffector() {
		return mEffector;
	}
}
