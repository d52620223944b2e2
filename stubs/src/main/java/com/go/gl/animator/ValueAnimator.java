// Stand-in for the com.go.gl engine: an animator whose fraction runs from 0 to 1 over its duration on the main looper, telling its update listeners each frame.
package com.go.gl.animator;

import java.util.ArrayList;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class ValueAnimator extends Animator {
	public static final int RESTART = 1;
	public static final int REVERSE = 2;
	public static final int INFINITE = -1;
	static final long FRAME_DELAY = 16;

	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	private long mDuration = 300;
	private long mStartDelay;
	private long mStartTime;
	private Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
	private float mFraction;
	private float mAnimatedFraction;
	private int mRepeatCount;
	private int mRepeatMode = RESTART;
	private int mRepeated;
	private boolean mRunning;
	private boolean mStarted;
	private ArrayList<AnimatorUpdateListener> mUpdateListeners;

	private final Runnable mFrame = new Runnable() {
		public void run() {
			doFrame(SystemClock.uptimeMillis());
		}
	};

	@Override
	public ValueAnimator setDuration(long duration) {
		if (duration < 0) {
			throw new IllegalArgumentException("Animators cannot have negative duration: " + duration);
		}
		mDuration = duration;
		return this;
	}

	@Override
	public long getDuration() {
		return mDuration;
	}

	public void setStartDelay(long startDelay) {
		mStartDelay = startDelay;
	}

	public void setInterpolator(Interpolator interpolator) {
		mInterpolator = interpolator;
	}

	public Interpolator getInterpolator() {
		return mInterpolator;
	}

	public void setRepeatCount(int count) {
		mRepeatCount = count;
	}

	public void setRepeatMode(int mode) {
		mRepeatMode = mode;
	}

	public void addUpdateListener(AnimatorUpdateListener listener) {
		if (mUpdateListeners == null) {
			mUpdateListeners = new ArrayList<AnimatorUpdateListener>();
		}
		mUpdateListeners.add(listener);
	}

	public void removeAllUpdateListeners() {
		if (mUpdateListeners != null) {
			mUpdateListeners.clear();
		}
	}

	/** The interpolated fraction of the last frame. */
	public float getAnimatedFraction() {
		return mAnimatedFraction;
	}

	@Override
	public boolean isRunning() {
		return mRunning;
	}

	public boolean isStarted() {
		return mStarted;
	}

	@Override
	public void start() {
		sHandler.removeCallbacks(mFrame);
		mStarted = true;
		mRunning = false;
		mRepeated = 0;
		mStartTime = SystemClock.uptimeMillis() + mStartDelay;
		if (mListeners != null) {
			for (AnimatorListener l : new ArrayList<AnimatorListener>(mListeners)) {
				l.onAnimationStart(this);
			}
		}
		doFrame(SystemClock.uptimeMillis());
	}

	private void doFrame(long now) {
		if (!mStarted) {
			return;
		}
		if (now < mStartTime) {
			sHandler.postDelayed(mFrame, mStartTime - now);
			return;
		}
		mRunning = true;
		float fraction = mDuration > 0 ? (now - mStartTime) / (float) mDuration : 1f;
		boolean done = false;
		if (fraction >= 1f) {
			if (mRepeated < mRepeatCount || mRepeatCount == INFINITE) {
				mRepeated++;
				mStartTime = now;
				fraction = 0;
				if (mListeners != null) {
					for (AnimatorListener l : new ArrayList<AnimatorListener>(mListeners)) {
						l.onAnimationRepeat(this);
					}
				}
			} else {
				fraction = 1f;
				done = true;
			}
		}
		if (mRepeatMode == REVERSE && (mRepeated & 1) == 1) {
			fraction = 1f - fraction;
		}
		animateValue(fraction);
		if (done) {
			endAnimation();
		} else {
			sHandler.postDelayed(mFrame, FRAME_DELAY);
		}
	}

	/** Sets the value for the fraction and tells the update listeners. */
	protected void animateValue(float fraction) {
		mFraction = fraction;
		mAnimatedFraction = mInterpolator != null ? mInterpolator.getInterpolation(fraction) : fraction;
		if (mUpdateListeners != null) {
			for (AnimatorUpdateListener l : new ArrayList<AnimatorUpdateListener>(mUpdateListeners)) {
				l.onAnimationUpdate(this);
			}
		}
	}

	private void endAnimation() {
		sHandler.removeCallbacks(mFrame);
		boolean wasStarted = mStarted;
		mStarted = false;
		mRunning = false;
		if (wasStarted && mListeners != null) {
			for (AnimatorListener l : new ArrayList<AnimatorListener>(mListeners)) {
				l.onAnimationEnd(this);
			}
		}
	}

	@Override
	public void cancel() {
		if (mStarted) {
			if (mListeners != null) {
				for (AnimatorListener l : new ArrayList<AnimatorListener>(mListeners)) {
					l.onAnimationCancel(this);
				}
			}
			endAnimation();
		}
	}

	@Override
	public void end() {
		if (mStarted) {
			animateValue(mRepeatMode == REVERSE && (mRepeated & 1) == 1 ? 0f : 1f);
			endAnimation();
		}
	}

	/** Stops and lets go of the listeners. */
	public void cleanup() {
		sHandler.removeCallbacks(mFrame);
		mStarted = false;
		mRunning = false;
		removeAllUpdateListeners();
		removeAllListeners();
	}

	public Object getAnimatedValue() {
		return mAnimatedFraction;
	}

	public interface AnimatorUpdateListener {
		void onAnimationUpdate(ValueAnimator animation);
	}
}
