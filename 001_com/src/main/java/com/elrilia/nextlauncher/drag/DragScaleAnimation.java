/*
 * Interpolates a uniform canvas scale about a fixed pivot between two factors over a set duration.
 * After setStartTime and setDuration, applyScale runs each frame and returns true once elapsed
 * time reaches the duration. Without a positive start time it applies nothing. In orientations 2
 * and 3 the scale is applied inside a frame tilted by angle about offsetY.
 */
package com.elrilia.nextlauncher.drag;

import android.view.animation.AnimationUtils;

import com.go.gl.graphics.GLCanvas;

public class DragScaleAnimation {
	
	private long startTime;
	private float fromScale, toScale;
	private long duration;
	private float progress;
	private int pivotX, pivotY;
	
	/**
	 * fromScale is a boxed Float, so passing null throws on unboxing here.
	 */
	public DragScaleAnimation(Float fromScale, float toScale, int pivotX, int pivotY) {
		this.fromScale = fromScale;
		this.toScale = toScale;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
	}
	
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	public void setDuration(long duration) {
		this.duration = duration;
	}
	
	@SuppressWarnings("unused")
	public boolean applyScale(final GLCanvas canvas, final float orientation, final int height, final int width,
			final float offsetY, final float angle, final int infoSBheight) {
		boolean finished = false;
		if (this.startTime > 0) {
			progress = (float)(AnimationUtils.currentAnimationTimeMillis() - this.startTime) / this.duration;
			if (progress < 1.0f) {
				// The blend is linear: going from 1.0 to 1.2, progress 0.5 gives 1.1.
				float curScale = this.fromScale + (this.toScale - this.fromScale) * progress;
				if (orientation != 2 && orientation != 3) {
					if (orientation == 4) {
						canvas.scale(curScale, curScale, this.pivotX, this.pivotY);
					} else {
						canvas.scale(curScale, curScale, this.pivotX, this.pivotY);
					}
				} else {
					canvas.translate(0, offsetY);
					canvas.rotateAxisAngle(-angle, 1.0f, 0.0f, 0.0f);
					canvas.translate(0, -offsetY);
					
					// In the tilted frame the pivot Y moves by offsetY minus infoSBheight. The
					// -angle and +angle rotations about offsetY cancel, leaving only the scale as
					// seen in that frame.
					canvas.scale(curScale, curScale, this.pivotX, this.pivotY + offsetY - infoSBheight);
					
					canvas.translate(0, offsetY);
					canvas.rotateAxisAngle(angle, 1.0f, 0.0f, 0.0f);
					canvas.translate(0, -offsetY);
				}
			} else {
				finished = true;
				if (orientation != 2 && orientation != 3) {
					if (orientation == 4) {
						canvas.scale(this.toScale, this.toScale, pivotX, pivotY);
					} else {
						canvas.scale(this.toScale, this.toScale, pivotX, pivotY);
					}
				} else {
					canvas.translate(0, offsetY);
					canvas.rotateAxisAngle(-angle, 1.0f, 0.0f, 0.0f);
					canvas.translate(0, -offsetY);
					
					canvas.scale(this.toScale, this.toScale, pivotX, pivotY + offsetY - infoSBheight);
					
					canvas.translate(0, offsetY);
					canvas.rotateAxisAngle(angle, 1.0f, 0.0f, 0.0f);
					canvas.translate(0, -offsetY);
				}
			}
		}
		
		return finished;
	}
}
