// Stand-in for the com.go.gl engine: a ValueAnimation whose progress goes through an interpolator.
package com.go.gl.animation;

import android.view.animation.Interpolator;

public class InterpolatorValueAnimation extends ValueAnimation {
	public InterpolatorValueAnimation(float value) {
		super(value);
	}

	public void setInterpolation(Interpolator interpolator) {
		setInterpolator(interpolator);
	}
}
