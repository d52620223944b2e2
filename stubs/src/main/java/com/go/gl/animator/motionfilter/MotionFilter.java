// Stand-in for the com.go.gl engine: a filter moving a view (as a spring would); it holds nothing to free here.
package com.go.gl.animator.motionfilter;

public class MotionFilter {
	public void cleanup() {
	}
}
