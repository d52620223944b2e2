// Stand-in for the com.go.gl engine: a float value moving from a start to an end value over a duration, advanced by animate().
package com.go.gl.animation;

import android.os.SystemClock;

public class ValueAnimation extends Animation {
	protected float mValue;
	protected float mSrcValue;
	protected float mDstValue;
	protected long mValueStartTime;
	protected boolean mFinished = true;
	protected float mProgress = 1;

	public ValueAnimation(float value) {
		mValue = value;
		mSrcValue = value;
		mDstValue = value;
		mInterpolator = null;
	}

	/** Starts moving the value from src to dst in duration milliseconds. */
	public void start(float src, float dst, long duration) {
		mSrcValue = src;
		mDstValue = dst;
		mValue = src;
		mDuration = Math.max(0, duration);
		mValueStartTime = SystemClock.uptimeMillis();
		mProgress = 0;
		mFinished = false;
		mStarted = false;
		mEnded = false;
	}

	/** Starts moving the value from where it is now to dst in duration milliseconds. */
	public void start(float dst, long duration) {
		start(mValue, dst, duration);
	}

	/** Moves back to the start value from where the value is now, in the time it took to come here. */
	public void reverse() {
		if (mFinished) {
			start(mDstValue, mSrcValue, mDuration);
			return;
		}
		long elapsed = SystemClock.uptimeMillis() - mValueStartTime;
		float src = mDstValue;
		mDstValue = mSrcValue;
		mSrcValue = src;
		mValueStartTime = SystemClock.uptimeMillis() - Math.max(0, mDuration - elapsed);
	}

	/** Advances the value to the current time; returns true while it still moves. */
	public boolean animate() {
		if (mFinished) {
			return false;
		}
		if (!mStarted) {
			mStarted = true;
			fireAnimationStart();
		}
		long elapsed = SystemClock.uptimeMillis() - mValueStartTime - mStartOffset;
		if (elapsed < 0) {
			return true;
		}
		float t = mDuration > 0 ? Math.min(1, Math.max(0, elapsed / (float) mDuration)) : 1;
		mProgress = t;
		mValue = mSrcValue + (mDstValue - mSrcValue) * interpolate(t);
		if (t >= 1) {
			mValue = mDstValue;
			mFinished = true;
			mEnded = true;
			fireAnimationEnd();
			return false;
		}
		return true;
	}

	protected float interpolate(float t) {
		return mInterpolator != null ? mInterpolator.getInterpolation(t) : t;
	}

	/** Listener of a value animation's start and finish; the value animation tells it through the Animation callbacks. */
	public interface AnimationListener extends Animation.AnimationListener {
		void onValueAnimationStart();

		void onValueAnimationFinish();

		default void onAnimationStart(Animation animation) {
			onValueAnimationStart();
		}

		default void onAnimationEnd(Animation animation) {
			onValueAnimationFinish();
		}

		default void onAnimationRepeat(Animation animation) {
		}
	}

	public void setAnimationListener(AnimationListener listener) {
		super.setAnimationListener(listener);
	}

	public float getValue() {
		return mValue;
	}

	public void setValue(float value) {
		mValue = value;
		mSrcValue = value;
		mDstValue = value;
		mFinished = true;
	}

	/** Changes the end value; a running animation goes on toward it. */
	public void setDstValue(float dst) {
		mDstValue = dst;
		if (mFinished) {
			mValue = dst;
		}
	}

	public float getSrcValue() {
		return mSrcValue;
	}

	public float getDstValue() {
		return mDstValue;
	}

	public float getProgress() {
		return mProgress;
	}

	public boolean isFinished() {
		return mFinished;
	}

	public boolean isRunning() {
		return !mFinished;
	}

	public void finish() {
		if (!mFinished) {
			mValueStartTime = SystemClock.uptimeMillis() - mDuration;
			animate();
		}
	}
}
