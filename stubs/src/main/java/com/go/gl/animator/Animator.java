// Stand-in for the com.go.gl engine: the base of value animators, with start, end, cancel and repeat listeners.
package com.go.gl.animator;

import java.util.ArrayList;

public abstract class Animator implements Cloneable {
	protected ArrayList<AnimatorListener> mListeners;

	public abstract void start();

	public abstract void cancel();

	public abstract void end();

	public abstract Animator setDuration(long duration);

	public abstract long getDuration();

	public abstract boolean isRunning();

	public void addListener(AnimatorListener listener) {
		if (mListeners == null) {
			mListeners = new ArrayList<AnimatorListener>();
		}
		mListeners.add(listener);
	}

	public void removeListener(AnimatorListener listener) {
		if (mListeners != null) {
			mListeners.remove(listener);
		}
	}

	public void removeAllListeners() {
		if (mListeners != null) {
			mListeners.clear();
		}
	}

	public ArrayList<AnimatorListener> getListeners() {
		return mListeners;
	}

	public interface AnimatorListener {
		void onAnimationStart(Animator animation);

		void onAnimationEnd(Animator animation);

		void onAnimationCancel(Animator animation);

		void onAnimationRepeat(Animator animation);
	}
}
