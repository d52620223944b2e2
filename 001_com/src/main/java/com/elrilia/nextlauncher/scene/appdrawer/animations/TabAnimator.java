/*
 * Animates a tab page swing on a canvas, taking its translation, pivot, axis and angles from a
 * Cylinder3DAnimation. Call reset first: the next applyAnimation takes its drawing time as the
 * start. Each frame maps elapsed time through the interpolator, reversing it when not forward, and
 * invalidates the content until the duration has passed. At the end it notifies the listener once
 * per reset and returns true; progress and shadow alpha stay readable afterwards.
 */
package com.elrilia.nextlauncher.scene.appdrawer.animations;

import android.view.animation.Interpolator;

import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;

public class TabAnimator {

	private long startTime;
	private int duration;
	private boolean holdAtEnd;
	private boolean forward = false;
	private TabAnimatorListener listener;
	private boolean endNotified = false;
	private float progress;

	private float shadowAlpha;

	private Cylinder3DAnimation params;

	private Interpolator interpolator;

	public TabAnimator(Cylinder3DAnimation params) {
		this.params = params;
		interpolator = InterpolatorFactory.getInterpolator(7, 2);
	}

	/**
	 * Must come before a new run; without it startTime and endNotified keep their old values and
	 * the listener is not notified again.
	 */
	public void reset() {
		this.startTime = -1;
		endNotified = false;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setHoldAtEnd(boolean hold) {
		this.holdAtEnd = hold;
	}

	public void setForward(boolean forward) {
		this.forward = forward;
	}

	public boolean isForward() {
		return this.forward;
	}

	public void setListener(TabAnimatorListener listener) {
		this.listener = listener;
	}

	public boolean applyAnimation(GLCanvas canvas, GLView content) {
		float interpolatedTime = 0.0f;

		long time = content.getDrawingTime();
		// -1 is the reset marker; the first frame after it fixes the start time.
		if (startTime == -1) {
			startTime = time;
		}

		long normalizedTime = time - startTime;
		if (normalizedTime < this.duration) {
			// E.g. duration 400 and 100 ms elapsed give 0.25 before interpolation; going backward
			// the interpolated value is subtracted from 1.
			interpolatedTime = ((float) normalizedTime) / this.duration;
			if (interpolator != null) {
				interpolatedTime = interpolator
						.getInterpolation(interpolatedTime);
			}
			if (!this.forward) {
				interpolatedTime = 1.0f - interpolatedTime;
			}
			content.invalidate();
		} else {
			// 结束时按 holdAtEnd 停在终点或回到起点
			if (!this.forward) {
				// Final value: forward with hold gives 1, forward without hold stays 0; backward
				// without hold gives 1, backward with hold stays 0.
				if (!holdAtEnd) {
					interpolatedTime = 1.0f;
				}
			} else if (holdAtEnd) {
				interpolatedTime = 1.0f;
			}

			if (!endNotified) {
				if (this.listener != null) {
					listener.onStateChanged(this.forward);
				}
				endNotified = true;
			}
		}

		this.progress = interpolatedTime;

		float angle = params.startAngle
				+ (params.endAngle - params.startAngle) * interpolatedTime;

		// Grows to 127.5 at full progress.
		shadowAlpha = 255f * .5f * interpolatedTime;

		canvas.translate(params.translateX
				* interpolatedTime, params.translateY
				* interpolatedTime, interpolatedTime
				* params.translateZ);

		// Translate to the pivot, rotate, translate back, so the rotation turns about the pivot
		// instead of the origin.
		canvas.translate(params.pivotX, params.pivotY, params.pivotZ);
		canvas.rotateAxisAngle(angle, params.axisX, params.axisY, params.axisZ);
		canvas.translate(-params.pivotX, -params.pivotY, -params.pivotZ);
		// True on the last frame and on every later call until the next reset.
		return normalizedTime >= this.duration;
	}

	public float getShadowAlpha() {
		return this.shadowAlpha;
	}

	public float getProgress() {
		return this.progress;
	}

	public Cylinder3DAnimation getParams() {
		return this.params;
	}
}
