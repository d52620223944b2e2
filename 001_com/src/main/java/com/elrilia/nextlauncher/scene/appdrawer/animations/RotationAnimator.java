/*
 * Rotates a canvas about the Y axis through a timed sweep between two angles. The caller sets
 * duration and start time, then calls applyRotation every frame with the drawing time. A startTime
 * of 0 means idle and nothing is applied; a finished sweep sets it back to 0.
 */
package com.elrilia.nextlauncher.scene.appdrawer.animations;

import com.go.gl.graphics.GLCanvas;

public class RotationAnimator {

	private float startAngle;
	private float endAngle;
	private boolean reverse;
	private long startTime;
	private long duration;

	public RotationAnimator(float startAngle, float endAngle) {
		this.startAngle = startAngle;
		this.endAngle = endAngle;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setReverse(boolean reverse) {
		this.reverse = reverse;
	}

	public void setStartTime(long time) {
		startTime = time;
	}

	public void applyRotation(GLCanvas canvas, long drawingTime) {
		if (startTime != 0) {
			// E.g. start 1000, drawing time 1250, duration 500 gives 0.5; in reverse this becomes
			// 1 - 0.5.
			float percent = (float) (drawingTime - startTime) / duration;
			if (reverse) {
				// A finished reverse sweep lands on percent 0, the start angle, and a finished
				// forward one on the end angle.
				if (percent >= 1f) {
					startTime = 0;
					percent = 0f;
				} else {
					percent = 1f - percent;
				}
			} else {
				if (percent >= 1f) {
					startTime = 0;
					percent = 1f;
				}
			}
			float angle = startAngle + percent * (endAngle - startAngle);
			canvas.rotateAxisAngle(angle, 0f, 1f, 0f);
		}
	}

}
