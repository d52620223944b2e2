/*
 * Tweens one float from a start value to an end value while alpha ramps linearly 0 to 255 when
 * fading in or 255 to 0 when fading out. After start, update is called each frame to advance from
 * the animation clock, and getValue and getAlpha read the result.
 */
package com.elrilia.nextlauncher.scene.dock.animation;

import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.go.gl.animation.InterpolatorFactory;

public class DockFadeAnimation {
	private float current;
	private float startValue;
	private float endValue;

	private Interpolator interpolator;

	private long startTime;
	private long duration;
	private long delay = 0;

	private boolean finished = true;
	private boolean keepEnd = true;

	private int alpha = 255;
	private boolean fadeIn = true;

	public DockFadeAnimation(float current) {
		this.interpolator = InterpolatorFactory.getInterpolator(0);
		this.current = current;
		this.endValue = current;
		this.startValue = current;
	}

	public void start(boolean fadein, float fromScale, float toScale, long duration) {
		current = fromScale;
		startValue = current;
		endValue = toScale;

		this.duration = duration;
		startTime = -1;
		finished = false;

		fadeIn = fadein;
	}

	public boolean update() {
		if (finished)
			return false;
		long currentTime = AnimationUtils.currentAnimationTimeMillis();
		if (startTime == -1) {
			startTime = currentTime;
		}
		if (currentTime - startTime < delay) {
			return true;
		}
		float progress = (currentTime - startTime - delay) / (float) duration;

		// Past the end, progress is clamped to 1 and finished is set, so this last frame still
		// writes the end value and alpha.
		if (progress > 1.0f) {
			finished = true;
			progress = 1.0f;
		}

		current = startValue + (endValue - startValue) * interpolator.getInterpolation(progress);

		if (fadeIn) {
			// Alpha follows raw progress, not the interpolated value: at 40% it is 102 fading in
			// and 153 fading out.
			alpha = (int) (progress * 255);
		} else {
			alpha = (int) ((1 - progress) * 255);
		}
		return true;
	}

	/**
	 * Once finished, returns the end value if keepEnd is set (the default), otherwise the start
	 * value.
	 */
	public float getValue() {
		if (finished) {
			return keepEnd ? current : startValue;
		}
		return current;
	}

	public void setKeepEnd(boolean value) {
		keepEnd = value;
	}

	public int getAlpha() {
		return alpha;
	}
}
