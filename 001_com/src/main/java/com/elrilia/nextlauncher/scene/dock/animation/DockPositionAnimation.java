/*
 * Tweens two scale factors over one duration and applies them to an Ms3dModel. The first scales
 * frame ids 2 and 6 and the second scales id 4, both in y and z with x kept at 1. start records
 * the ranges and the model. update must be called each frame: it advances from the animation
 * clock, writes the matrices and restarts the model. consumeNearEnd reports once when fewer than
 * 50 ms remain.
 */
package com.elrilia.nextlauncher.scene.dock.animation;

import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.go.gl.animation.InterpolatorFactory;
import com.elrilia.model.Ms3dModel;
import com.elrilia.model2.Matrix4;

public class DockPositionAnimation {
	private float current;
	private float startValue;
	private float endValue;
	private float fromX;
	private float toX;

	private Matrix4 matrix = new Matrix4();
	private Interpolator interpolator;
	private Ms3dModel model;

	private long startTime;
	private long duration;
	private long delay = 0;

	private boolean finished = true;
	private boolean ready = true;
	private boolean nearEnd = false;
	private boolean endNotified = false;

	public DockPositionAnimation(float current) {
		this.interpolator = InterpolatorFactory.getInterpolator(0);
		this.current = current;
		this.endValue = current;
		this.startValue = current;
	}

	/**
	 * fromScale/toScale drive ids 2 and 6, and fromX/toX drive id 4; both follow the same
	 * interpolated progress.
	 */
	public void start(float fromScale, float toScale, float fromX, float toX, Ms3dModel model, long duration) {
		current = fromScale;
		startValue = current;
		endValue = toScale;

		this.fromX = fromX;
		this.toX = toX;

		this.model = model;

		this.duration = duration;
		startTime = -1;
		finished = false;
		nearEnd = false;
		endNotified = false;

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
		// Raised once per start, e.g. with duration 300 on the first frame after 250 ms have
		// elapsed.
		if (!nearEnd && !endNotified && currentTime - startTime + 50 > duration) {
			nearEnd = true;
			endNotified = true;
		}
		float progress = (currentTime - startTime - delay) / (float) duration;

		if (progress > 1.0f) {
			finished = true;
			progress = 1.0f;
		}

		current = startValue + (endValue - startValue) * interpolator.getInterpolation(progress);

		float currentScale = fromX + (toX - fromX) * interpolator.getInterpolation(progress);

		applyTransform(current, currentScale);

		model.restart();
		return true;
	}

	private void applyTransform(float currentZ, float currentScale) {
		Matrix4 matrix = this.matrix;

		// Each use starts from identity, so scales from the previous id do not accumulate.
		matrix.setIdentity();
		matrix.setScale(1, currentZ, currentZ);
		model.setFrameTexture(6, matrix);

		matrix.setIdentity();
		matrix.setScale(1, currentZ, currentZ);
		model.setFrameTexture(2, matrix);

		matrix.setIdentity();
		matrix.setScale(1, currentScale, currentScale);
		model.setFrameTexture(4, matrix);
	}

	/**
	 * True at most once per start, after the near-end point has been passed.
	 */
	public boolean consumeNearEnd() {
		boolean result = nearEnd;
		if (nearEnd)
			nearEnd = false;
		return result;
	}

}
