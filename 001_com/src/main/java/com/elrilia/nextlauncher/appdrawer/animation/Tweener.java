/*
 * Interpolates an integer linearly between two values on the animation clock. The caller sets a
 * positive start time, a duration and optionally a delay, then calls update each frame and reads
 * getCurrentValue.
 */
package com.elrilia.nextlauncher.appdrawer.animation;

import android.view.animation.AnimationUtils;

public class Tweener {

	private int fromValue;
	private int toValue;
	private int currentValue;
	private float progress;
	private long startTime;
	private long duration;
	private int delay;

	public Tweener(int fromValue, int toValue) {
		this.fromValue = fromValue;
		this.toValue = toValue;
	}

	public void setStartTime(long time) {
		startTime = time;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public int getCurrentValue() {
		return currentValue;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	/**
	 * Holds fromValue during the delay, then interpolates and truncates: 0 to 100 over 200 ms, 50
	 * ms after the delay, gives 25. Returns true once progress reaches 1, with the value pinned to
	 * toValue.
	 */
	public boolean update() {
		boolean finished = false;
		if (startTime > 0) {
			long current = AnimationUtils.currentAnimationTimeMillis();
			long currentTime = current - startTime;
			if (delay > 0) {
				if (currentTime < delay) {
					currentValue = fromValue;
					return false;
				}
				currentTime -= delay;
			}
			progress = currentTime / (float) duration;
			if (progress < 1) {
				int delta = toValue - fromValue;
				currentValue = (int) (fromValue + delta * progress);
				finished = false;
			} else {
				currentValue = toValue;
				finished = true;
			}
		}
		return finished;
	}
}
