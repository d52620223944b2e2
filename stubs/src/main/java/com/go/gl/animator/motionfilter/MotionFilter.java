// Stand-in for the com.go.gl engine: MotionFilter.
package com.go.gl.animator.motionfilter;

public class MotionFilter {
}
