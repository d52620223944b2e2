// Stand-in for the com.go.gl engine: ValueAnimator.
package com.go.gl.animator;

public class ValueAnimator extends Animator {
}
