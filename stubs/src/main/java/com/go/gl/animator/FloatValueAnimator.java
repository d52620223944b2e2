// Stand-in for the com.go.gl engine: FloatValueAnimator.
package com.go.gl.animator;

public class FloatValueAnimator extends ValueAnimator {
}
