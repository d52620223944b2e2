/*
 * Computes, each frame, the canvas transform that moves a dragged view from its start to its end
 * position and tilts it around the X axis. The caller sets a start time and a duration, then calls
 * transform each frame until it returns true. Until a positive start time is set, nothing is
 * applied and transform returns false. Orientations 1 and 4 tilt during the move, and orientations
 * 2 and 3 move inside a frame tilted about offsetY. Any other orientation moves nothing but still
 * finishes.
 */
package com.elrilia.nextlauncher.drag;

import android.view.animation.AnimationUtils;

import com.go.gl.graphics.GLCanvas;

/**
 * Moves a dragged view toward its target position and tilts it around the
 * X axis according to the given orientation mode.
 */
public class DragFlipAnimation {
	private long startTime;
	@SuppressWarnings("unused")
	private float startX, startY, endX, endY;
	private long duration;
	private float progress;
	private final int maxAngle = 180;
	private float angle;
	private float sinAngle, cosAngle;
	
	/**
	 * Arguments come in the order startX, endX, startY, endY, not paired by point. The sine uses
	 * the angle's magnitude, so a negative angle still gives a positive sine.
	 */
	public DragFlipAnimation(float startX, float endX, float startY, float endY, float angle) {
		this.startX = startX;
		this.endX = endX;
		this.startY = startY;
		this.endY = endY;
		this.angle = angle;
		
		this.sinAngle = (float) Math.sin(Math.abs(angle) * Math.PI / 180);
		this.cosAngle = (float)Math.cos(angle * Math.PI / 180);
	}
	
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	public void setDuration(long duration) {
		this.duration = duration;
	}
	
	/**
	 * Applies the current animation step to the canvas.
	 * Returns true once the animation has reached its end.
	 */
	public boolean transform(final GLCanvas canvas, final int width, final int height, 
			final float orientation, final float offsetY) {
		float tempY;
		boolean finished = false;
		
		if (this.startTime > 0) {
			// A zero duration gives an infinite or NaN progress; both fail the check below, so the
			// end pose is drawn at once.
			progress = (float)(AnimationUtils.currentAnimationTimeMillis() - this.startTime) / this.duration;
			if (progress < 1.0f) {
				if (orientation != 2 && orientation != 3) {
					if (orientation == 1) {
						canvas.translate((this.endX - this.startX) * progress, (this.endY - this.startY) * progress);
						
						tempY = this.startY + (this.endY - this.startY) * progress;
						if (this.startY < 0) {
							float curAngle;
							if (tempY < 0 && tempY >= -width/2) {
								// The tilt grows as tempY climbs from -width/2 toward 0. With
								// width 480 and tempY -120, asin(120/240) is 30 degrees, giving
								// -30; if that magnitude exceeds angle's, angle itself is used.
								// width/2 is integer division. When tempY is exactly 0 or below
								// -width/2, the tilt is 0.
								curAngle = (float) -(Math.asin((width/2 + tempY) / (width/2)) * 180 / Math.PI);
								curAngle = Math.abs(curAngle) > Math.abs(this.angle) ? this.angle : curAngle;
							} else if (tempY > 0) {
								curAngle = this.angle;
							} else {
								curAngle = 0;
							}
							// Opposite Y translations around the rotation make it turn about a
							// line shifted by tempY instead of the origin, so the order of these
							// three calls matters.
							canvas.translate(0, - tempY);
							canvas.rotateAxisAngle(curAngle, 1.0f, 0.0f, 0.0f);
							canvas.translate(0, tempY);
						} else if (this.startY > 0) {
							canvas.translate(0, - tempY);
							canvas.rotateAxisAngle(this.angle, 1.0f, 0.0f, 0.0f);
							canvas.translate(0, tempY);
						}
					} else if (orientation == 4) {
						canvas.translate((this.endX - this.startX)*progress, (this.endY - this.startY)*progress);
						
						tempY = this.startY + (this.endY - this.startY) * progress;
						// The view tilts by angle about one line, then by -angle about a line
						// height further along, so the two rotations are composed.
						if (this.startY < 0 && tempY >= 0) {
							canvas.translate(0, - tempY);
							canvas.rotateAxisAngle(this.angle, 1.0f, 0.0f, 0.0f);
							canvas.translate(0, height + tempY);
							canvas.rotateAxisAngle(- this.angle, 1.0f, 0.0f, 0.0f);
							canvas.translate(0, - tempY - height);
							canvas.translate(0, tempY);
						} else if (this.startY > 0) {
							canvas.translate(0, - tempY);
							canvas.rotateAxisAngle(this.angle, 1.0f, 0.0f, 0.0f);
							canvas.translate(0, height + tempY);
							canvas.rotateAxisAngle(- this.angle, 1.0f, 0.0f, 0.0f);
							canvas.translate(0, - tempY - height);
							canvas.translate(0, tempY);
						}
					}
				} else {
					if (this.startY < 0) {
						canvas.translate(0, offsetY);
						canvas.rotateAxisAngle(- this.angle, 1.0f, 0.0f, 0.0f);
						canvas.translate(0, - offsetY);
						
						// The move is made inside the tilted frame. With angle 60 and endY 100 at
						// full progress, Y moves by -(50 - startY) and Z by about 86.6.
						canvas.translate((this.endX - this.startX)*progress, - (this.endY * this.cosAngle - this.startY) * progress, this.endY * this.sinAngle * progress);
						
						canvas.translate(0, offsetY);
						canvas.rotateAxisAngle(this.angle, 1.0f, 0.0f, 0.0f);
						canvas.translate(0, - offsetY);
					} else {
						// A non-negative startY in orientations 2 and 3 moves in a straight line
						// with no tilt.
						canvas.translate((this.endX - this.startX)*progress, (this.endY - this.startY) * progress);
					}
				}
			} else {
				// The final frame repeats the moves at full progress, but orientations 1 and 4 now
				// apply the full angle whatever the sign of startY, pivoting on endY.
				finished = true;
				
				if (orientation != 2 && orientation != 3) {
					if (orientation == 1) {
						canvas.translate(this.endX - this.startX, this.endY - this.startY);
						
						canvas.translate(0, - this.endY);
						canvas.rotateAxisAngle(this.angle, 1.0f, 0.0f, 0.0f);
						canvas.translate(0, this.endY);
					} else if (orientation == 4) {
						canvas.translate(this.endX - this.startX, this.endY - this.startY);
						
						canvas.translate(0, -this.endY);
						canvas.rotateAxisAngle(this.angle, 1.0f, 0.0f, 0.0f);
						canvas.translate(0, this.endY + height);
						canvas.rotateAxisAngle(-this.angle, 1.0f, 0.0f, 0.0f);
						canvas.translate(0, - this.endY - height);
						canvas.translate(0, this.endY);
					}
				} else {
					if (this.startY < 0) {
						canvas.translate(0, offsetY);
						canvas.rotateAxisAngle(- this.angle, 1.0f, 0.0f, 0.0f);
						canvas.translate(0, - offsetY);
						
						canvas.translate(this.endX - this.startX, -(this.endY * this.cosAngle - this.startY), this.endY * this.sinAngle);
						
						canvas.translate(0, offsetY);
						canvas.rotateAxisAngle(this.angle, 1.0f, 0.0f, 0.0f);
						canvas.translate(0, -offsetY);
					} else {
						canvas.translate(this.endX - this.startX, this.endY - this.startY);
					}
				}
			}
		}
		return finished;
	}
}
