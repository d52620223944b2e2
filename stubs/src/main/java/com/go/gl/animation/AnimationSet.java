// Stand-in for the com.go.gl engine: a group of animations run together, their transformations composed.
package com.go.gl.animation;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its children on one clock and composes their transformations into the output, last child
 * first. Without setDuration, its duration is the longest child's. initialize pushes a set
 * duration, fill-after and, when shared, the interpolator down to each child. The set starts when
 * any child has started, ends only when all have ended, and runs while any child runs.
 */
public class AnimationSet extends Animation {
	private final ArrayList<Animation> mAnimations = new ArrayList<Animation>();
	private final Transformation3D mTempTransformation = new Transformation3D();
	private final boolean mShareInterpolator;
	private boolean mDurationSet;

	public AnimationSet(boolean shareInterpolator) {
		mShareInterpolator = shareInterpolator;
	}

	public void addAnimation(Animation a) {
		mAnimations.add(a);
	}

	public List<Animation> getAnimations() {
		return mAnimations;
	}

	@Override
	public void setDuration(long durationMillis) {
		super.setDuration(durationMillis);
		mDurationSet = true;
	}

	@Override
	public long getDuration() {
		if (mDurationSet) {
			return mDuration;
		}
		long duration = 0;
		for (int i = 0; i < mAnimations.size(); i++) {
			duration = Math.max(duration, mAnimations.get(i).getDuration());
		}
		return duration;
	}

	@Override
	public long computeDurationHint() {
		long duration = 0;
		for (int i = mAnimations.size() - 1; i >= 0; --i) {
			final long d = mAnimations.get(i).computeDurationHint();
			if (d > duration) {
				duration = d;
			}
		}
		return duration;
	}

	@Override
	public void setStartTime(long startTimeMillis) {
		super.setStartTime(startTimeMillis);
		for (int i = 0; i < mAnimations.size(); i++) {
			mAnimations.get(i).setStartTime(startTimeMillis);
		}
	}

	@Override
	public void reset() {
		super.reset();
		for (int i = 0; i < mAnimations.size(); i++) {
			mAnimations.get(i).reset();
		}
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		for (int i = 0; i < mAnimations.size(); i++) {
			Animation a = mAnimations.get(i);
			if (mDurationSet) {
				a.setDuration(mDuration);
			}
			if (mFillAfter) {
				a.setFillAfter(true);
			}
			if (mShareInterpolator && mInterpolator != null) {
				a.setInterpolator(mInterpolator);
			}
			a.initialize(width, height, parentWidth, parentHeight);
		}
	}

	@Override
	public boolean getTransformation(long currentTime, Transformation3D t) {
		if (!isInitialized()) {
			initialize(0, 0, 0, 0);
		}
		if (mStartTime == -1) {
			mStartTime = currentTime;
		}
		boolean more = false;
		boolean started = false;
		boolean ended = true;
		t.clear();
		for (int i = mAnimations.size() - 1; i >= 0; --i) {
			final Animation a = mAnimations.get(i);
			mTempTransformation.clear();
			more = a.getTransformation(currentTime, mTempTransformation) || more;
			t.compose(mTempTransformation);
			started = started || a.hasStarted();
			ended = a.hasEnded() && ended;
		}
		if (started && !mStarted) {
			mStarted = true;
			fireAnimationStart();
		}
		if (ended && !mEnded) {
			mEnded = true;
			fireAnimationEnd();
		}
		return more;
	}

	@Override
	public void reverse(com.go.gl.view.GLView view) {
		final boolean restart = !mStarted || mEnded || mStartTime < 0;
		if (restart && view != null) {
			view.startAnimation(this);
		}
		for (int i = 0; i < mAnimations.size(); i++) {
			mAnimations.get(i).reverse(null);
		}
		if (restart) {
			mStarted = false;
			mEnded = false;
		}
		if (view != null) {
			view.invalidate();
		}
	}

	@Override
	public boolean isCycleFlip() {
		return !mAnimations.isEmpty() && mAnimations.get(0).isCycleFlip();
	}

	@Override
	public void cancel() {
		for (int i = 0; i < mAnimations.size(); i++) {
			mAnimations.get(i).cancel();
		}
		super.cancel();
	}
}
