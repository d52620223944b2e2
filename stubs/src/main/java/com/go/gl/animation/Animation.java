// Stand-in for the com.go.gl engine: a timed animation computing a Transformation3D, as Android's Animation.
package com.go.gl.animation;

import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * A timed animation driven by getTransformation, which subclasses serve through
 * applyTransformation. A start time of -1 takes the first frame's time. Progress is (now - start -
 * offset) / duration, or 0 or 1 when the duration is zero. It is clamped to 0..1, flipped when the
 * cycle direction and mReversed differ, then passed through the interpolator, which is
 * accelerate-decelerate by default. The start callback fires on the first applied frame. On expiry
 * the animation either ends, firing the end callback once, or repeats: only a positive repeat
 * count is counted, REVERSE mode flips direction, and timing restarts from the next frame's time.
 * After the end it returns true for one more frame. reverse on a running animation mirrors its
 * elapsed time: with duration 400 and 100 ms elapsed, the start moves back so 300 ms count as
 * elapsed, and the direction turns.
 */
public abstract class Animation implements Cloneable {
	public static final int INFINITE = -1;
	public static final int RESTART = 1;
	public static final int REVERSE = 2;
	public static final int START_ON_FIRST_FRAME = -1;
	public static final int ABSOLUTE = 0;
	public static final int RELATIVE_TO_SELF = 1;
	public static final int RELATIVE_TO_PARENT = 2;
	public static final int ZORDER_NORMAL = 0;
	public static final int ZORDER_TOP = 1;
	public static final int ZORDER_BOTTOM = -1;

	protected boolean mEnded = false;
	protected boolean mStarted = false;
	protected boolean mCycleFlip = false;
	protected boolean mInitialized = false;
	protected boolean mFillBefore = true;
	protected boolean mFillAfter = false;
	protected boolean mFillEnabled = false;
	protected long mStartTime = -1;
	protected long mStartOffset;
	protected long mDuration;
	protected int mRepeatCount = 0;
	protected int mRepeated = 0;
	protected int mRepeatMode = RESTART;
	protected Interpolator mInterpolator;
	protected AnimationListener mListener;
	private com.go.gl.view.GLView mAnimateView;
	private boolean mReversed;
	private int mZAdjustment;
	private float mScaleFactor = 1f;
	private boolean mMore = true;
	private boolean mOneMoreTime = true;

	public Animation() {
		ensureInterpolator();
	}

	@Override
	protected Animation clone() throws CloneNotSupportedException {
		return (Animation) super.clone();
	}

	public void reset() {
		mInitialized = false;
		mCycleFlip = false;
		mRepeated = 0;
		mMore = true;
		mOneMoreTime = true;
		mEnded = false;
		mStarted = false;
	}

	/** Ends the animation now: the end callback fires if it had started and not yet ended. */
	public void cancel() {
		if (mStarted && !mEnded) {
			fireAnimationEnd();
			mEnded = true;
		}
		mStartTime = Long.MIN_VALUE;
		mMore = mOneMoreTime = false;
	}

	public void detach() {
		if (mStarted && !mEnded) {
			mEnded = true;
			fireAnimationEnd();
		}
	}

	/** The view this animation was started on. */
	public com.go.gl.view.GLView getAnimateView() {
		return mAnimateView;
	}

	public void setAnimateView(com.go.gl.view.GLView view) {
		mAnimateView = view;
	}

	public boolean isCycleFlip() {
		return mCycleFlip != mReversed;
	}

	/**
	 * Runs the animation backward from where it is now on the given view, so it ends at its start
	 * state; one that has ended is started again backward.
	 */
	public void reverse(com.go.gl.view.GLView view) {
		final long now = SystemClock.uptimeMillis();
		if (!mStarted || mEnded || mStartTime < 0) {
			boolean reversed = !mReversed;
			if (view != null) {
				view.startAnimation(this);
			} else {
				setStartTime(-1);
			}
			mReversed = reversed;
			return;
		}
		long elapsed = Math.max(0, Math.min(mDuration, now - (mStartTime + mStartOffset)));
		mStartTime = now - (mDuration - elapsed) - mStartOffset;
		mReversed = !mReversed;
		if (view != null) {
			view.invalidate();
		}
	}

	public boolean isInitialized() {
		return mInitialized;
	}

	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		reset();
		mInitialized = true;
	}

	public void setInterpolator(Interpolator i) {
		mInterpolator = i;
	}

	public Interpolator getInterpolator() {
		return mInterpolator;
	}

	public void setStartOffset(long startOffset) {
		mStartOffset = startOffset;
	}

	public long getStartOffset() {
		return mStartOffset;
	}

	public void setDuration(long durationMillis) {
		if (durationMillis < 0) {
			throw new IllegalArgumentException("Animation duration cannot be negative");
		}
		mDuration = durationMillis;
	}

	public long getDuration() {
		return mDuration;
	}

	public long computeDurationHint() {
		return (getStartOffset() + getDuration()) * (getRepeatCount() + 1);
	}

	public void setStartTime(long startTimeMillis) {
		mStartTime = startTimeMillis;
		mReversed = false;
		mStarted = mEnded = false;
		mCycleFlip = false;
		mRepeated = 0;
		mMore = true;
	}

	public long getStartTime() {
		return mStartTime;
	}

	public void start() {
		setStartTime(-1);
	}

	public void startNow() {
		setStartTime(SystemClock.uptimeMillis());
	}

	public void setRepeatMode(int repeatMode) {
		mRepeatMode = repeatMode;
	}

	public int getRepeatMode() {
		return mRepeatMode;
	}

	public void setRepeatCount(int repeatCount) {
		if (repeatCount < 0) {
			repeatCount = INFINITE;
		}
		mRepeatCount = repeatCount;
	}

	public int getRepeatCount() {
		return mRepeatCount;
	}

	public boolean isFillEnabled() {
		return mFillEnabled;
	}

	public void setFillEnabled(boolean fillEnabled) {
		mFillEnabled = fillEnabled;
	}

	public void setFillBefore(boolean fillBefore) {
		mFillBefore = fillBefore;
	}

	public boolean getFillBefore() {
		return mFillBefore;
	}

	public void setFillAfter(boolean fillAfter) {
		mFillAfter = fillAfter;
	}

	public boolean getFillAfter() {
		return mFillAfter;
	}

	public void setZAdjustment(int zAdjustment) {
		mZAdjustment = zAdjustment;
	}

	public int getZAdjustment() {
		return mZAdjustment;
	}

	protected float getScaleFactor() {
		return mScaleFactor;
	}

	public void setAnimationListener(AnimationListener listener) {
		mListener = listener;
	}

	public AnimationListener getAnimationListener() {
		return mListener;
	}

	protected void ensureInterpolator() {
		if (mInterpolator == null) {
			mInterpolator = new AccelerateDecelerateInterpolator();
		}
	}

	public boolean willChangeTransformationMatrix() {
		return true;
	}

	public boolean willChangeBounds() {
		return true;
	}

	public boolean hasStarted() {
		return mStarted;
	}

	public boolean hasEnded() {
		return mEnded;
	}

	/** Called when the animation starts, before the start callback. */
	protected void onStart() {
	}

	/** Called when the animation ends, before the end callback. */
	protected void onEnd() {
	}

	protected void fireAnimationStart() {
		onStart();
		if (mListener != null) {
			mListener.onAnimationStart(this);
		}
	}

	protected void fireAnimationRepeat() {
		if (mListener != null) {
			mListener.onAnimationRepeat(this);
		}
	}

	protected void fireAnimationEnd() {
		onEnd();
		if (mListener != null) {
			mListener.onAnimationEnd(this);
		}
	}

	/**
	 * Computes the transformation for the given time; returns true while the animation runs. The start,
	 * repeat and end callbacks fire as the time passes them.
	 */
	public boolean getTransformation(long currentTime, Transformation3D outTransformation) {
		if (mStartTime == -1) {
			mStartTime = currentTime;
		}
		if (mEnded && !mMore) {
			if (mFillAfter) {
				outTransformation.clear();
				applyTransformation(mCycleFlip != mReversed ? 0f : 1f, outTransformation);
			}
			return false;
		}
		final long startOffset = getStartOffset();
		final long duration = mDuration;
		float normalizedTime;
		if (duration != 0) {
			normalizedTime = ((float) (currentTime - (mStartTime + startOffset))) / (float) duration;
		} else {
			normalizedTime = currentTime < mStartTime ? 0.0f : 1.0f;
		}
		final boolean expired = normalizedTime >= 1.0f;
		mMore = !expired;
		if (!mFillEnabled) {
			normalizedTime = Math.max(Math.min(normalizedTime, 1.0f), 0.0f);
		}
		if ((normalizedTime >= 0.0f || mFillBefore) && (normalizedTime <= 1.0f || mFillAfter)) {
			if (!mStarted) {
				mStarted = true;
				fireAnimationStart();
			}
			if (mFillEnabled) {
				normalizedTime = Math.max(Math.min(normalizedTime, 1.0f), 0.0f);
			}
			if (mCycleFlip != mReversed) {
				normalizedTime = 1.0f - normalizedTime;
			}
			final float interpolatedTime = mInterpolator != null ? mInterpolator.getInterpolation(normalizedTime) : normalizedTime;
			outTransformation.clear();
			applyTransformation(interpolatedTime, outTransformation);
		}
		if (expired) {
			if (mRepeatCount == mRepeated) {
				if (!mEnded) {
					mEnded = true;
					fireAnimationEnd();
				}
			} else {
				if (mRepeatCount > 0) {
					mRepeated++;
				}
				if (mRepeatMode == REVERSE) {
					mCycleFlip = !mCycleFlip;
				}
				mStartTime = -1;
				mMore = true;
				fireAnimationRepeat();
			}
		}
		if (!mMore && mOneMoreTime) {
			mOneMoreTime = false;
			return true;
		}
		return mMore;
	}

	protected void applyTransformation(float interpolatedTime, Transformation3D t) {
	}

	protected float resolveSize(int type, float value, int size, int parentSize) {
		switch (type) {
			case ABSOLUTE :
				return value;
			case RELATIVE_TO_SELF :
				return size * value;
			case RELATIVE_TO_PARENT :
				return parentSize * value;
			default :
				return value;
		}
	}

	public interface AnimationListener {
		void onAnimationStart(Animation animation);

		void onAnimationEnd(Animation animation);

		void onAnimationRepeat(Animation animation);
	}
}
