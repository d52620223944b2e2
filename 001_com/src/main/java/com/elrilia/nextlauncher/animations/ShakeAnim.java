/*
 * Rotates a view about its centre in two phases. Over the first half of the time, the angle swings
 * along one sine period between fromAngle and toAngle; over the second half it swings between 15
 * and -12 degrees. inPhase and outPhase live on the instance and decide which phase runs, and the
 * frame at time 1 always draws 0 degrees.
 */
package com.elrilia.nextlauncher.animations;

import android.util.FloatMath;

import com.go.gl.animation.Animation;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.Transformation3D;

public class ShakeAnim extends Animation {

	private float fromAngle;
	private float toAngle;

	public ShakeAnim(float from, float to) {
		fromAngle = from;
		toAngle = to;
		// Asks initialize to place the pivot at the view centre. The field initializer runs before
		// this body, so the true value is kept.
		pivotPending = true;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		if (pivotPending) {
			// This uses integer division: a 75-pixel-wide view gets pivotX 37.
			pivotX = width / 2;
			pivotY = height / 2;
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation3D t) {
		float deg = 0f;
		if (interpolatedTime != 1) {

			// The first phase ends once its remapped time reaches 1. From then on, frames go to
			// the second phase, which stops updating its angle (drawing 0) once its own time
			// reaches 1.
			if (inPhase == 1) {
				if (outPhase != 1) {
					outPhase = InterpolatorFactory.remapTime(splitPoint, endPoint, interpolatedTime);
					deg = lerp(15, -12, wave(outPhase));
				}
			} else {
				inPhase = InterpolatorFactory.remapTime(0, splitPoint, interpolatedTime);
				deg = lerp(fromAngle, toAngle, wave(inPhase));
			}
		}

		t.setRotate(deg, pivotX, pivotY);
	}

	private float wave(float n) {
		// Maps n in 0..1 through one full sine period into 0..1. An input of 0 gives 0.5, 0.25
		// gives 1, 0.75 gives 0 and 1 gives 0.5, so each phase starts and ends midway between its
		// two angles.
		return FloatMath.sin((float) (n * Math.PI * 2)) * 0.5f + 0.5f;
	}

	private float lerp(float n1, float n2, float interval) {
		return n1 + (n2 - n1) * interval;
	}

	float pivotX;
	float pivotY;

	float inPhase = 0f;
	float outPhase = 0f;

	float splitPoint = 0.5f;
	float endPoint = 1f;

	private boolean pivotPending = false;
}
