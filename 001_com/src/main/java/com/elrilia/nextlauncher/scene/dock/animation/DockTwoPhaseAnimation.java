/*
 * Tweens two floats over one duration. Secondary runs across the whole duration. Primary changes
 * only inside a fast window one fifth as long, placed at the start when fastFirst is set and at
 * the end otherwise. start sets the ranges, update is called each frame from the animation clock,
 * and getPrimary/getSecondary read the current values.
 */
package com.elrilia.nextlauncher.scene.dock.animation;

import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.go.gl.animation.InterpolatorFactory;

public class DockTwoPhaseAnimation {
	/**
	 * Zero until the first update after start, since start sets only the ranges.
	 */
	private float primary;
	private float secondary;

	private float primaryStart;
	private float secondaryStart;

	private float primaryEnd;
	private float secondaryEnd;

	private Interpolator interpolator;

	private long startTime;
	private long duration;
	private long fastDuration;
	private boolean finished = true;
	private boolean fastFirst = false;

	public DockTwoPhaseAnimation() {
		interpolator = InterpolatorFactory.getInterpolator(0);
	}

	public void start(boolean fastFirst, float fromA, float toA, float fromB, float toB, long duration) {
		this.fastFirst = fastFirst;
		this.primaryStart = fromA;
		this.primaryEnd = toA;
		this.secondaryStart = fromB;
		this.secondaryEnd = toB;
		this.duration = duration;
		// Integer division: a 1000 ms duration gives a 200 ms fast window.
		this.fastDuration = duration / 5;
		
		startTime = -1;
		finished = false;
	}
	
	public boolean update() {
		if (finished) {
			return false;
		}
		
		long currentTime = AnimationUtils.currentAnimationTimeMillis();
		if (startTime == -1) {
			startTime = currentTime;
		}
		if (currentTime - startTime < 0 ) {
			return true;
		}
		
		float progress = (currentTime - startTime) / (float) duration;
		if (progress > 1.0f) {
			finished = true;
			progress = 1.0f;
		}
		
		if (fastFirst) {
			// Primary reaches its end after fastDuration and then holds; e.g. with 1000 ms, at 100
			// ms primary progress is 0.5 and secondary 0.1.
			float progress1 = (currentTime - startTime) / (float) fastDuration;
			if (progress1 > 1.0f) {
				progress1 = 1.0f;
			}
			primary = primaryStart + (primaryEnd - primaryStart) * interpolator.getInterpolation(progress1);
			secondary = secondaryStart + (secondaryEnd - secondaryStart) * interpolator.getInterpolation(progress);
		} else {
			secondary = secondaryStart + (secondaryEnd - secondaryStart) * interpolator.getInterpolation(progress);
			
			// Primary holds its start until only fastDuration remains; e.g. with 1000 ms, at 900
			// ms progress1 is (900-800)/200 = 0.5.
			if (duration - (currentTime - startTime) > fastDuration) {
				primary = primaryStart;
			} else {
				float progress1 = (currentTime - startTime - (duration - fastDuration)) / (float) fastDuration;
				if (progress1 > 1.0f) {
					progress1 = 1.0f;
				}
				primary = primaryStart + (primaryEnd - primaryStart) * interpolator.getInterpolation(progress1);
			}
			
		}
		
		return true;
	}
	
	public float getPrimary() {
		return primary;
	}

	public float getSecondary() {
		return secondary;
	}
	
}
