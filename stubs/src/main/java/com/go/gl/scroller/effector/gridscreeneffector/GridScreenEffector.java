// Stand-in for the com.go.gl engine: the ScreenScrollerEffector of grid effects; the effect in use (mEffector) draws the screens.
package com.go.gl.scroller.effector.gridscreeneffector;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.scroller.ScreenScroller;
import com.go.gl.scroller.ScreenScrollerEffector;
import com.go.gl.scroller.ScreenScrollerListener;

public class GridScreenEffector implements ScreenScrollerEffector {
	public static final Interpolator DECELERATEINTERPOLATOR3 = new DecelerateInterpolator(1.5f);
	public static final Interpolator DECELERATEINTERPOLATOR5 = new DecelerateInterpolator(2.5f);

	protected MGridScreenEffector mEffector;
	protected MGridScreenEffector[] mRandomEffectors;
	protected int mCurrentIndex = -1;
	protected int mType = Integer.MIN_VALUE;
	protected ScreenScroller mScroller;
	protected GridScreenContainer mContainer;
	protected int mQuality;
	protected int mScreenGap;
	protected int mTopPadding;
	protected boolean mVerticalSlide;

	public GridScreenEffector(ScreenScroller scroller) {
		mScroller = scroller;
		if (scroller.getListener() instanceof GridScreenContainer) {
			mContainer = (GridScreenContainer) scroller.getListener();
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
			mEffector.onSizeChanged(w, h);
		}
	}

	public int getMaxOvershootPercent() {
		return mEffector != null ? mEffector.getMaxOvershootPercent() : 100;
	}

	public void onAttach(ScreenScrollerListener listener) {
		mScroller = listener.getScreenScroller() != null ? listener.getScreenScroller() : mScroller;
		if (listener instanceof GridScreenContainer) {
			mContainer = (GridScreenContainer) listener;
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

	public Object getEffector() {
		return mEffector;
	}
}
