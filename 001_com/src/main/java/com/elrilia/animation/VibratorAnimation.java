/*
 * Animates a view that starts pushed back in depth and offset to the right, then settles onto the
 * screen while jittering vertically early on. Each frame moves the camera back by 800 times a
 * depth factor and slides the view right by swingAmplitude times its width, shrinking to zero at
 * the end. While time is below swingThreshold, the frame also shifts vertically by an offset kept
 * in fields between frames.
 */
package com.elrilia.animation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.elrilia.nextlauncher.R;

public class VibratorAnimation extends Animation {
	private int viewWidth;
	private int pivotY;

	private Camera camera = new Camera();
	private float swingThreshold;
	private float swingAmplitude;
	/**
	 * Starts at -30 with swingDown true, so frames inside the threshold produce the offset
	 * sequence 0, 30, 0, -30, 0, 30 and so on.
	 */
	private int swingOffset = -1 * 30;
	private boolean swingDown = true;

	public VibratorAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VibratorAnimation);
		swingThreshold = a.getFloat(R.styleable.VibratorAnimation_swingThreshold, 0);
		swingAmplitude = a.getFloat(R.styleable.VibratorAnimation_swingAmplitude, 0);
		a.recycle();
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		viewWidth = width;
		pivotY = height / 2;
		setInterpolator(new LinearInterpolator());
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation transformation) {
		Matrix matrix = transformation.getMatrix();
		camera.save();

		// Full depth while the remaining time exceeds swingThreshold, then r + r² of the remaining
		// time r. With threshold 0.3, time 0.8 gives 0.2 + 0.04 = 0.24, a z of 192, reaching 0 at
		// the end.
		float depthZ = (1.0f - interpolatedTime) > swingThreshold ? 1.0f
				: (1.0f - interpolatedTime)
						+ (1.0f - interpolatedTime) * (1.0f - interpolatedTime);
		camera.translate(0, 0, 800 * depthZ);
		camera.getMatrix(matrix);
		// Only the vertical centre is moved to the origin, so the depth effect is centred on the
		// middle row while the horizontal origin stays at the left edge.
		matrix.preTranslate(0, -pivotY);

		if (interpolatedTime < swingThreshold) {
			if (swingOffset > 0) {
				swingOffset = 0;
				swingDown = false;
			} else if (swingOffset < 0) {
				swingOffset = 0;
				swingDown = true;
			} else {
				if (swingDown) {
					swingOffset = 1 * 30;
				} else {
					swingOffset = -1 * 30;
				}
			}
			matrix.postTranslate(viewWidth * swingAmplitude
					* (1.0f - interpolatedTime), pivotY + swingOffset);
		} else {
			matrix.postTranslate(viewWidth * swingAmplitude
					* (1.0f - interpolatedTime), pivotY);
		}
		camera.restore();
	}
}
