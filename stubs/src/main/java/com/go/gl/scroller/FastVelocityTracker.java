// Stand-in for the com.go.gl engine: FastVelocityTracker.
package com.go.gl.scroller;

public class FastVelocityTracker {
}
