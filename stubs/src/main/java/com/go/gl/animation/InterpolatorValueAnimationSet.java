// Stand-in for the com.go.gl engine: a group of InterpolatorValueAnimations advanced together.
package com.go.gl.animation;

import java.util.ArrayList;

/**
 * Advances its child value animations together, sharing its interpolator when asked, and fires its
 * end callback once all children stop. Adding at an index past the end pads the gap with
 * animations built from 0.
 */
public class InterpolatorValueAnimationSet extends InterpolatorValueAnimation {
	private final ArrayList<InterpolatorValueAnimation> mAnimations = new ArrayList<InterpolatorValueAnimation>();
	private final boolean mShareInterpolator;

	public InterpolatorValueAnimationSet(boolean shareInterpolator) {
		super(0);
		mShareInterpolator = shareInterpolator;
	}

	public void addAnimation(InterpolatorValueAnimation animation) {
		mAnimations.add(animation);
	}

	/** Puts the animation at the index, after any there. */
	public void addAnimation(int index, InterpolatorValueAnimation animation) {
		while (mAnimations.size() < index) {
			mAnimations.add(new InterpolatorValueAnimation(0));
		}
		mAnimations.add(index, animation);
	}

	public float getValue(int index) {
		return mAnimations.get(index).getValue();
	}

	public InterpolatorValueAnimation get(int index) {
		return mAnimations.get(index);
	}

	public int size() {
		return mAnimations.size();
	}

	@Override
	public boolean animate() {
		boolean more = false;
		for (int i = 0; i < mAnimations.size(); i++) {
			InterpolatorValueAnimation a = mAnimations.get(i);
			if (mShareInterpolator && mInterpolator != null) {
				a.setInterpolation(mInterpolator);
			}
			more |= a.animate();
		}
		boolean wasFinished = mFinished;
		mFinished = !more;
		if (!wasFinished && mFinished) {
			mEnded = true;
			fireAnimationEnd();
		}
		return more;
	}

	@Override
	public void start(float src, float dst, long duration) {
		for (int i = 0; i < mAnimations.size(); i++) {
			mAnimations.get(i).start(src, dst, duration);
		}
		mFinished = mAnimations.isEmpty();
	}

	@Override
	public boolean isFinished() {
		for (int i = 0; i < mAnimations.size(); i++) {
			if (!mAnimations.get(i).isFinished()) {
				return false;
			}
		}
		return true;
	}
}
