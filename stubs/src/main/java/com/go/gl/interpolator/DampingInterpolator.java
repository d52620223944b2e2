// Stand-in for the com.go.gl engine: DampingInterpolator.
package com.go.gl.interpolator;

public class DampingInterpolator implements android.view.animation.Interpolator {
}
