/*
 * Animates a view in 3D: each frame moves a Camera along the z axis and turns it about the y axis,
 * both straight-line functions of elapsed time, then centres the turn on the view's middle. The
 * constructor reads all eight motion settings from XML attributes. initialize then fixes the pivot
 * and forces a linear interpolator. applyTransformation saves and restores the one shared Camera
 * around each frame.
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

public class RotateAnimation extends Animation {
	/**
	 * Forward z motion runs from zStartOffset to zStartOffset + zDistance; backward runs from
	 * zDistance + zEndOffset down to zEndOffset. The rotate fields below follow the same pattern
	 * in degrees.
	 */
	private float zStartOffset;
	private float zEndOffset;
	private float zDistance;
	private boolean zForward;

	private float rotateStartOffset;
	private float rotateEndOffset;
	private float rotateRange;
	private boolean rotateForward;

	private int pivotX, pivotY;
	private Camera camera = new Camera();

	public RotateAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RotateAnimation);
		zStartOffset = a.getFloat(R.styleable.RotateAnimation_zStartOffset, 0);
		zEndOffset = a.getFloat(R.styleable.RotateAnimation_zEndOffset, 0);
		zDistance = a.getFloat(R.styleable.RotateAnimation_zDistance, 0);
		zForward = a.getBoolean(R.styleable.RotateAnimation_zForward, false);
		rotateStartOffset = a.getFloat(R.styleable.RotateAnimation_rotateStartOffset, 0);
		rotateEndOffset = a.getFloat(R.styleable.RotateAnimation_rotateEndOffset, 0);
		rotateRange = a.getFloat(R.styleable.RotateAnimation_rotateRange, 0);
		rotateForward = a.getBoolean(R.styleable.RotateAnimation_rotateForward, false);
		a.recycle();
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// Centre of the view in pixels; integer division drops the half pixel on odd sizes, so a
		// 101 px width gives 50.
		pivotX = width / 2;
		pivotY = height / 2;
		// Overrides any interpolator set in XML, so interpolatedTime is always the plain elapsed
		// fraction.
		setInterpolator(new LinearInterpolator());
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation transformation) {
		Matrix matrix = transformation.getMatrix();

		camera.save();

		if (zForward) {
			camera.translate(0, 0, (zDistance * interpolatedTime)
					+ zStartOffset);
		} else {
			// Backward run: with zDistance 100 and zEndOffset 20, time 0 gives 120 and time 1
			// gives 20.
			camera.translate(0, 0, (zDistance * (1 - interpolatedTime))
					+ zEndOffset);
		}

		if (rotateForward) {
			float rotate = (rotateRange * interpolatedTime) + rotateStartOffset;
			camera.rotateY(rotate);
		} else {
			float rotate = (rotateRange * (1 - interpolatedTime))
					+ rotateEndOffset;
			camera.rotateY(rotate);
		}

		camera.getMatrix(matrix);

		// Moving the centre to the origin before the camera matrix and back after it makes the y
		// rotation and perspective pivot on the view's middle rather than its top-left corner.
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);

		camera.restore();
	}
}
