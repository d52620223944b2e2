// Stand-in for the com.go.gl engine: scrolls a row (or column) of equal screens: touch drag and fling, going to a screen, cycle mode, and the screen-index arithmetic of what is drawn.
package com.go.gl.scroller;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.scroller.effector.subscreeneffector.SubScreenContainer;
import com.go.gl.view.GLView;

public class ScreenScroller {
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
	/** Default time, in milliseconds, of going one screen. */
	public static final int DEFAULT_DURATION = 500;
	/** Fling speed, in pixels per second, above which a flick goes to the next screen. */
	static final int FLING_VELOCITY = 500;

	private final Context mContext;
	private ScreenScrollerListener mListener;
	private ScreenScrollerEffector mEffector;
	private Interpolator mInterpolator = new DecelerateInterpolator(1.5f);
	private VelocityTracker mVelocityTracker;
	private GLDrawable mBackground;

	private int mOrientation = HORIZONTAL;
	private int mWidth;
	private int mHeight;
	private int mScreenSize;
	private int mScreenCount;
	private int mCurrentScreen;
	private int mScroll;
	private float mScrollFloat;
	private int mDuration = DEFAULT_DURATION;
	private int mMaxOvershootPercent = 50;
	private int mOvershootPercent = 100;
	private boolean mCycle;
	private boolean mPageLocked;
	private boolean mBackgroundAlwaysDrawn;

	// the running scroll toward a screen
	private boolean mFinished = true;
	private int mScrollStart;
	private int mScrollDelta;
	private long mStartTime;
	private int mScrollDuration;
	private int mDstScreen;

	// the touch in progress
	private boolean mTouching;
	private float mTouchDownPos;
	private float mTouchDownPosY;
	private float mTouchDeltaY;
	private int mTouchDownScroll;
	private boolean mDragging;

	// depth of the screens while they scroll
	private boolean mDepthEnabled;
	private int mDepthDuration = 300;
	private int mDepthUpdateOffset;
	private float mCurrentDepth;

	public ScreenScroller(Context context, ScreenScrollerListener listener) {
		mContext = context;
		mListener = listener;
	}

	public ScreenScroller(Context context) {
		this(context, null);
	}

	// ---- static helpers on a listener's scroller ----

	/** Turns cycle mode (the last screen followed by the first) on or off for the listener's scroller. */
	public static void setCycleMode(ScreenScrollerListener listener, boolean cycle) {
		ScreenScroller scroller = listener != null ? listener.getScreenScroller() : null;
		if (scroller != null) {
			scroller.setCycle(cycle);
		}
	}

	/** Locks (no paging by touch) or unlocks the listener's scroller. */
	public static void setPageLocked(ScreenScrollerListener listener, boolean locked) {
		ScreenScroller scroller = listener != null ? listener.getScreenScroller() : null;
		if (scroller != null) {
			scroller.mPageLocked = locked;
		}
	}

	// ---- setup ----

	public void setListener(ScreenScrollerListener listener) {
		mListener = listener;
	}

	public ScreenScrollerListener getListener() {
		return mListener;
	}

	public void setEffector(ScreenScrollerEffector effector) {
		if (mEffector == effector) {
			return;
		}
		ScreenScrollerEffector old = mEffector;
		mEffector = effector;
		if (old != null) {
			old.onDetach();
		}
		if (effector != null) {
			if (mListener != null) {
				effector.onAttach(mListener);
			}
			effector.onSizeChanged(mWidth, mHeight, mScreenCount);
		}
		invalidate();
	}

	public ScreenScrollerEffector getEffector() {
		return mEffector;
	}

	public void setInterpolator(Interpolator interpolator) {
		mInterpolator = interpolator != null ? interpolator : new DecelerateInterpolator(1.5f);
	}

	public void setDuration(int duration) {
		mDuration = Math.max(0, duration);
	}

	public int getScrollDuration() {
		return mDuration;
	}

	public void setOrientation(int orientation) {
		if (mOrientation != orientation) {
			mOrientation = orientation;
			setSize(mWidth, mHeight);
		}
	}

	public int getOrientation() {
		return mOrientation;
	}

	public void setCycle(boolean cycle) {
		mCycle = cycle;
	}

	public boolean isCycle() {
		return mCycle;
	}

	public void setMaxOvershootPercent(int percent) {
		mMaxOvershootPercent = Math.max(0, percent);
	}

	public void setOvershootPercent(int percent) {
		mOvershootPercent = Math.max(0, Math.min(percent, 100));
	}

	public int getMaxOvershootPercent() {
		int max = mMaxOvershootPercent;
		if (mEffector != null) {
			max = Math.min(max, mEffector.getMaxOvershootPercent());
		}
		return max * mOvershootPercent / 100;
	}

	public void setBackgroundAlwaysDrawn(boolean always) {
		mBackgroundAlwaysDrawn = always;
	}

	public void setBackground(GLDrawable background) {
		mBackground = background;
	}

	public GLDrawable getBackground() {
		return mBackground;
	}

	/** Horizontal offset of the background: it moves along with the scroll, one screen width over the whole range. */
	public int getBackgroundOffsetX() {
		return getBackgroundOffsetX(mScroll);
	}

	/** The background offset when the scroll is at the given position. */
	public int getBackgroundOffsetX(int scroll) {
		if (mOrientation != HORIZONTAL || mScreenCount <= 1) {
			return 0;
		}
		int range = mScreenSize * (mScreenCount - 1);
		return range > 0 ? (int) ((long) clamp(scroll, 0, range) * mWidth / range) : 0;
	}

	public int getBackgroundOffsetY() {
		if (mOrientation != VERTICAL || mScreenCount <= 1) {
			return 0;
		}
		int range = mScreenSize * (mScreenCount - 1);
		return range > 0 ? (int) ((long) clamp(mScroll, 0, range) * mHeight / range) : 0;
	}

	public int getScreenOffsetY() {
		return mOrientation == VERTICAL ? -getCurrentScreenOffset() : 0;
	}

	// ---- depth ----

	public void setDepthEnabled(boolean enabled) {
		mDepthEnabled = enabled;
		if (!enabled) {
			mCurrentDepth = 0;
		}
	}

	public boolean isDepthEnabled() {
		return mDepthEnabled;
	}

	public void setDepthDuration(int duration) {
		mDepthDuration = Math.max(1, duration);
	}

	public void setDepthUpdateOffset(int offset) {
		mDepthUpdateOffset = offset;
	}

	/** How far (0 to 1) the screens have sunk back while scrolling: 1 while moving, going back to 0 near rest. */
	public float getCurrentDepth() {
		return mDepthEnabled ? mCurrentDepth : 0;
	}

	private void updateDepth() {
		if (!mDepthEnabled || mScreenSize <= 0) {
			mCurrentDepth = 0;
			return;
		}
		float offset = Math.abs(getCurrentScreenOffsetFloat()) + mDepthUpdateOffset;
		mCurrentDepth = Math.min(1, offset * 4f / mScreenSize);
	}

	// ---- sizes and screens ----

	public void setSize(int width, int height) {
		mWidth = width;
		mHeight = height;
		int oldSize = mScreenSize;
		mScreenSize = mOrientation == HORIZONTAL ? width : height;
		if (oldSize != mScreenSize) {
			mScroll = mCurrentScreen * mScreenSize;
			mScrollFloat = mScroll;
			mFinished = true;
		}
		if (mEffector != null) {
			mEffector.onSizeChanged(width, height, mScreenCount);
		}
	}

	public int getScreenWidth() {
		return mWidth;
	}

	public int getScreenHeight() {
		return mHeight;
	}

	public int getScreenSize() {
		return mScreenSize;
	}

	public void setScreenCount(int count) {
		mScreenCount = Math.max(0, count);
		if (mCurrentScreen >= mScreenCount) {
			setCurrentScreen(Math.max(0, mScreenCount - 1));
		}
		if (mEffector != null) {
			mEffector.onSizeChanged(mWidth, mHeight, mScreenCount);
		}
	}

	public int getScreenCount() {
		return mScreenCount;
	}

	public int getCurrentScreen() {
		return mCurrentScreen;
	}

	/** Shows the screen at once, with no scroll. */
	public void setCurrentScreen(int screen) {
		mFinished = true;
		int old = mCurrentScreen;
		mCurrentScreen = wrapOrClamp(screen);
		mScroll = mCurrentScreen * mScreenSize;
		mScrollFloat = mScroll;
		updateDepth();
		if (old != mCurrentScreen && mListener != null) {
			mListener.onScreenChanged(mCurrentScreen, old);
		}
		invalidate();
	}

	private int wrapOrClamp(int screen) {
		if (mScreenCount <= 0) {
			return 0;
		}
		if (mCycle) {
			return ((screen % mScreenCount) + mScreenCount) % mScreenCount;
		}
		return clamp(screen, 0, mScreenCount - 1);
	}

	private static int clamp(int v, int min, int max) {
		return v < min ? min : (v > max ? max : v);
	}

	// ---- scroll position ----

	public int getScroll() {
		return mScroll;
	}

	public float getScrollFloat() {
		return mScrollFloat;
	}

	public int getScrollPosition() {
		return mScroll;
	}

	/** Moves to the scroll position at once (in pixels from the start of the first screen). */
	public void setScroll(float scroll) {
		int old = mScroll;
		mScrollFloat = scroll;
		mScroll = Math.round(scroll);
		onScrollMoved(old);
	}

	private void onScrollMoved(int oldScroll) {
		if (mScreenSize > 0) {
			int screen = wrapOrClamp(Math.round(mScrollFloat / mScreenSize));
			if (screen != mCurrentScreen) {
				int old = mCurrentScreen;
				mCurrentScreen = screen;
				if (mListener != null) {
					mListener.onScreenChanged(screen, old);
				}
			}
		}
		updateDepth();
		if (mListener != null && oldScroll != mScroll) {
			if (mOrientation == HORIZONTAL) {
				mListener.onScrollChanged(mScroll, oldScroll);
			} else {
				mListener.onScrollChanged(mScroll, oldScroll);
			}
		}
		invalidate();
	}

	/** The scroll within the whole row, wrapped into [0, count * size) in cycle mode. */
	private float normalizedScroll() {
		float scroll = mScrollFloat;
		if (mCycle && mScreenCount > 0 && mScreenSize > 0) {
			float total = mScreenCount * (float) mScreenSize;
			scroll = ((scroll % total) + total) % total;
		}
		return scroll;
	}

	/** Pixels the current screen is moved from its rest position (positive: moved toward the next screen). */
	public int getCurrentScreenOffset() {
		return Math.round(getCurrentScreenOffsetFloat());
	}

	public float getCurrentScreenOffsetFloat() {
		return mScrollFloat - mCurrentScreen * (float) mScreenSize;
	}

	/** Where the indicator stands, in pixels over the row of screens. */
	public int getIndicatorOffset() {
		return (int) normalizedScroll();
	}

	/**
	 * The indicator position in cycle mode, in pixels: past the last screen it wraps to the first,
	 * so it runs from minus half a screen to the total less half a screen.
	 */
	public int getIndicatorCycleOffset() {
		float total = mScreenCount * (float) mScreenSize;
		float offset = normalizedScroll();
		if (total > 0 && offset > total - mScreenSize / 2f) {
			offset -= total;
		}
		return (int) offset;
	}

	/** The first of the two screens drawn: the one at or left of the scroll position. */
	public int getDrawingScreenA() {
		if (mScreenSize <= 0 || mScreenCount <= 0) {
			return mCurrentScreen;
		}
		int a = (int) Math.floor(mScrollFloat / mScreenSize);
		if (mCycle) {
			return ((a % mScreenCount) + mScreenCount) % mScreenCount;
		}
		return a;
	}

	/** The second screen drawn, after A; in cycle mode the first follows the last. */
	public int getDrawingScreenB() {
		int b = getDrawingScreenA() + 1;
		if (mCycle && mScreenCount > 0) {
			b %= mScreenCount;
		}
		return b;
	}

	/**
	 * How far, in pixels, the screen being left has moved: from A when scrolling forward, from B back
	 * toward it otherwise.
	 */
	public float getCurrentScreenDrawingOffset(boolean forward) {
		if (mScreenSize <= 0) {
			return 0;
		}
		float within = mScrollFloat - (float) Math.floor(mScrollFloat / mScreenSize) * mScreenSize;
		return forward ? within : mScreenSize - within;
	}

	/** Vertical distance of the touch since it went down. */
	public float getTouchDeltaY() {
		return mTouchDeltaY;
	}

	// ---- going to screens ----

	/** Milliseconds until the running scroll comes to rest (0 when at rest). */
	public int getFlingRestTime() {
		if (mFinished) {
			return 0;
		}
		return (int) Math.max(0, mScrollDuration - (SystemClock.uptimeMillis() - mStartTime));
	}

	public boolean isFinished() {
		return mFinished;
	}

	public boolean isScrolling() {
		return !mFinished || mDragging;
	}

	/** Scrolls to the screen in duration milliseconds (a negative duration takes the default time). */
	public boolean gotoScreen(int dstScreen, int duration, boolean noElastic) {
		if (mScreenCount <= 0) {
			return false;
		}
		if (!mCycle) {
			dstScreen = clamp(dstScreen, 0, mScreenCount - 1);
		} else {
			dstScreen = clamp(dstScreen, -1, mScreenCount);
		}
		if (mCycle) {
			// keep the scroll near the destination, so that going past the last screen moves on
			float total = mScreenCount * (float) mScreenSize;
			if (total > 0) {
				mScrollFloat = normalizedScroll();
				if (dstScreen == mScreenCount && mScrollFloat < mScreenSize) {
					mScrollFloat += total;
				} else if (dstScreen == -1 && mScrollFloat > total - mScreenSize) {
					mScrollFloat -= total;
				}
				mScroll = Math.round(mScrollFloat);
			}
		}
		mDstScreen = dstScreen;
		int dst = dstScreen * mScreenSize;
		mScrollStart = mScroll;
		mScrollDelta = dst - mScroll;
		mScrollDuration = duration < 0 ? mDuration : duration;
		mStartTime = SystemClock.uptimeMillis();
		boolean wasFinished = mFinished;
		mFinished = false;
		if (wasFinished) {
			if (mListener != null) {
				mListener.onScrollStart();
			}
			if (mEffector != null) {
				mEffector.onScrollStart();
			}
		}
		if (mScrollDuration == 0 || mScrollDelta == 0) {
			finishScroll();
		} else {
			invalidate();
		}
		return true;
	}

	public boolean gotoScreen(int dstScreen, int duration) {
		return gotoScreen(dstScreen, duration, false);
	}

	/** Advances the running scroll to now; true while it goes on. Containers call it as they draw. */
	public boolean computeScrollOffset() {
		if (mFinished) {
			return false;
		}
		long elapsed = SystemClock.uptimeMillis() - mStartTime;
		if (elapsed >= mScrollDuration) {
			finishScroll();
			return false;
		}
		float t = mInterpolator.getInterpolation(elapsed / (float) mScrollDuration);
		int old = mScroll;
		mScrollFloat = mScrollStart + mScrollDelta * t;
		mScroll = Math.round(mScrollFloat);
		onScrollMoved(old);
		return true;
	}

	public void invalidateScroll() {
		computeScrollOffset();
	}

	private void finishScroll() {
		int old = mScroll;
		mFinished = true;
		int screen = wrapOrClamp(mDstScreen);
		mScrollFloat = screen * (float) mScreenSize;
		mScroll = Math.round(mScrollFloat);
		if (screen != mCurrentScreen) {
			int oldScreen = mCurrentScreen;
			mCurrentScreen = screen;
			if (mListener != null) {
				mListener.onScreenChanged(screen, oldScreen);
			}
		}
		updateDepth();
		if (mListener != null) {
			if (old != mScroll) {
				mListener.onScrollChanged(mScroll, old);
			}
			mListener.onScrollFinish(mCurrentScreen);
		}
		if (mEffector != null) {
			mEffector.onScrollEnd();
		}
		invalidate();
	}

	/** Stops the running scroll where it is, or (finish) at its destination. */
	public void abortAnimation() {
		if (!mFinished) {
			finishScroll();
		}
	}

	public void forceFinished(boolean finished) {
		if (finished && !mFinished) {
			mFinished = true;
		}
	}

	// ---- touch ----

	public void clearTouchState() {
		mTouching = false;
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		return onTouchEvent(event, event.getAction() & MotionEvent.ACTION_MASK);
	}

	/** Drags the screens with the touch, and on release goes to the screen the position or a fling picks. */
	public boolean onTouchEvent(MotionEvent event, int action) {
		if (mScreenSize <= 0) {
			return false;
		}
		final float pos = mOrientation == HORIZONTAL ? event.getX() : event.getY();
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (action) {
			case MotionEvent.ACTION_DOWN :
				if (!mFinished) {
					mFinished = true;
				}
				mTouching = true;
				mDragging = false;
				mTouchDownPos = pos;
				mTouchDownPosY = event.getY();
				mTouchDeltaY = 0;
				mTouchDownScroll = mScroll;
				break;
			case MotionEvent.ACTION_MOVE : {
				if (!mTouching) {
					mTouching = true;
					mTouchDownPos = pos;
					mTouchDownScroll = mScroll;
				}
				mTouchDeltaY = event.getY() - mTouchDownPosY;
				if (mPageLocked) {
					break;
				}
				float delta = mTouchDownPos - pos;
				final int slop = (int) (ViewConfiguration.get(mContext).getScaledTouchSlop() * GLView.getTouchSlopScale());
				if (!mDragging && Math.abs(delta) > slop) {
					mDragging = true;
					if (mListener != null) {
						mListener.onScrollStart();
					}
					if (mEffector != null) {
						mEffector.onScrollStart();
					}
				}
				if (mDragging) {
					float scroll = mTouchDownScroll + delta;
					if (!mCycle) {
						float overshoot = mScreenSize * getMaxOvershootPercent() / 100f;
						float max = (mScreenCount - 1) * (float) mScreenSize;
						scroll = Math.max(-overshoot, Math.min(max + overshoot, scroll));
					}
					setScroll(scroll);
				}
				break;
			}
			case MotionEvent.ACTION_UP :
			case MotionEvent.ACTION_CANCEL : {
				boolean wasDragging = mDragging;
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocity = mOrientation == HORIZONTAL ? mVelocityTracker.getXVelocity() : mVelocityTracker.getYVelocity();
				clearTouchState();
				if (!wasDragging && mFinished && getCurrentScreenOffset() == 0) {
					break;
				}
				int current = (int) Math.floor(mScrollFloat / mScreenSize + 0.5f);
				int dst = current;
				if (action == MotionEvent.ACTION_UP && Math.abs(velocity) > FLING_VELOCITY) {
					if (mListener != null) {
						mListener.onFlingStart();
					}
					float base = mScrollFloat / mScreenSize;
					dst = velocity < 0 ? (int) Math.floor(base) + 1 : (int) Math.ceil(base) - 1;
				}
				if (mCycle && mScreenSize > 0) {
					// measure from the wrapped position, keeping dst next to it
					int shift = (int) Math.floor(mScrollFloat / (mScreenCount * (float) mScreenSize)) * mScreenCount;
					dst -= shift;
					mScrollFloat -= shift * (float) mScreenSize;
					mScroll = Math.round(mScrollFloat);
				}
				gotoScreen(dst, mDuration, false);
				break;
			}
		}
		return true;
	}

	// ---- drawing ----

	private void invalidate() {
		if (mListener != null) {
			mListener.invalidate();
		}
	}

	/**
	 * Draws the visible screens: through the effector when it has one, else screens A and B side by
	 * side at their scroll positions.
	 */
	public void onDraw(GLCanvas canvas) {
		computeScrollOffset();
		if (mEffector != null && mEffector.onDraw(canvas)) {
			return;
		}
		if (!(mListener instanceof SubScreenContainer)) {
			return;
		}
		final SubScreenContainer container = (SubScreenContainer) mListener;
		final int a = getDrawingScreenA();
		final int b = getDrawingScreenB();
		final float aPos = (float) Math.floor(mScrollFloat / Math.max(1, mScreenSize)) * mScreenSize;
		drawScreenAt(canvas, container, a, aPos);
		if (b != a && getCurrentScreenDrawingOffset(true) != 0) {
			drawScreenAt(canvas, container, b, aPos + mScreenSize);
		}
	}

	private void drawScreenAt(GLCanvas canvas, SubScreenContainer container, int screen, float pos) {
		if (screen < 0 || screen >= mScreenCount) {
			return;
		}
		int save = canvas.save();
		if (mOrientation == HORIZONTAL) {
			canvas.translate(pos, 0);
		} else {
			canvas.translate(0, pos);
		}
		container.drawScreen(canvas, screen);
		canvas.restoreToCount(save);
	}
}
