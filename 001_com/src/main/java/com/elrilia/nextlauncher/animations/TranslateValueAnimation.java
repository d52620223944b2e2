/*
 * A translation that can be retargeted mid-flight. applyTransformation records the latest
 * progress. animateTo and animateFrom fold the distance covered so far into offsetX/offsetY, then
 * set a new target and a duration scaled by that progress. Each frame moves from fromX+offset
 * toward the current target, so fromX and fromY themselves never change.
 */
package com.elrilia.nextlauncher.animations;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Transformation3D;

public class TranslateValueAnimation extends Animation {

	private float progress;
	private float offsetX = 0;
	private float offsetY = 0;
	private long durationMs = 0;

	private float fromX;
	private float toX;
	private float fromY;
	private float toY;

	/**
	 * duration is the full-length time in milliseconds. The base animation's duration is set only
	 * by animateTo and animateFrom, so one of them has to be called before starting.
	 */
	public TranslateValueAnimation(float fromX, float toX, float fromY, float toY, long duration) {
		this.fromX = fromX;
		this.toX = toX;
		this.fromY = fromY;
		this.toY = toY;
		this.durationMs = duration;
	}

	private void setTarget(float toX, float toY) {
		this.toX = toX;
		this.toY = toY;
	}

	public void animateTo(float toX, float toY) {

		float t = 1;
		long duration;
		// For example, with fromX 0, toX 100, offsetX 0 and progress 0.4, offsetX becomes 40 and
		// the new run lasts 0.4 of durationMs. A finished run adds the whole remaining distance
		// and uses the full duration.
		if (progress >= 1) {
			duration = this.durationMs;
		} else {
			duration = (long) (this.durationMs * progress);
			t = progress;
		}

		offsetX += (this.toX - (this.fromX + offsetX)) * t;
		offsetY += (this.toY - (this.fromY + offsetY)) * t;
		setDuration(duration);
		setTarget(toX, toY);
	}

	public void animateFrom(float fromX, float fromY) {

		float t = 1;
		long duration;
		if (progress >= 1) {
			duration = this.durationMs;
		} else {
			// A reverse run gets the remaining share of time: at progress 0.4 it lasts 0.6 of
			// durationMs.
			duration = (long) (this.durationMs * (1 - progress));
			t = progress;
		}

		offsetX += (this.toX - (this.fromX + offsetX)) * t;
		offsetY += (this.toY - (this.fromY + offsetY)) * t;
		setDuration(duration);
		setTarget(fromX, fromY);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation3D t) {
		this.progress = interpolatedTime;
		float xAbs = fromX + offsetX;
		float yAbs = fromY + offsetY;
		float distX = toX - xAbs;
		float distY = toY - yAbs;
		// When the current start already equals the target to within 1e-7, the position stays at
		// the stored offset. Otherwise it moves linearly from the offset toward the target.
		float x = Math.abs(distX) > 0.0000001 ? offsetX + (toX - (fromX + offsetX)) * interpolatedTime : offsetX;
		float y = Math.abs(distY) > 0.0000001 ? offsetY + (toY - (fromY + offsetY)) * interpolatedTime : offsetY;
		t.setTranslate(x, y);// 注意，这是GL的直角坐标系
	}

}
