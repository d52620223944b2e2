/*
 * Interpolates a float linearly from a start value to a target over a duration, driven by calling
 * update() each frame with AnimationUtils time. The clock starts on the first update after
 * animateTo, not at the call.
 */
package com.elrilia.nextlauncher.workspace;

import android.view.animation.AnimationUtils;

public class FloatAnimator {
	
	private float value;
	private float target;
	private long startTime;
	private long endTime;
	private long duration;
	private float delta;
	private boolean finished = true;
	
	public FloatAnimator(float v) {
		value = v;
		target = v;
	}
	
	public void animateTo(float v, float t, long time) {
		// Ignored when the requested target already equals the current one, even if the start
		// value differs.
		if (target != t) {
			value = v;
			target = t;
			duration = time;
			startTime = -1L;
			finished = false;
			delta = v - t;
		}
	}
	
	public boolean update() {
		if (finished) {
			return false;
		}
		long cur = AnimationUtils.currentAnimationTimeMillis();
		if (startTime == -1L) {
			startTime = cur;
			endTime = startTime + duration;
		}
		float timeRatio = (float)(cur - startTime) / (endTime - startTime);
		if (timeRatio > 1.0f) {
			timeRatio = 1.0f;
			finished = true;
		}
		// delta is start minus target, so value runs from start at ratio 0 to target at ratio 1.
		value = target + delta * (1.0f - timeRatio);
		
		return true;
	}
	
	public float getValue() {
		return value;
	}
	
	public void setTarget(float t) {
		target = t;
	}
}
