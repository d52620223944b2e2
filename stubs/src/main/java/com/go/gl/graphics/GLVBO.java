// Stand-in for the com.go.gl engine: a vertex buffer (no GL buffer is made).
package com.go.gl.graphics;

public class GLVBO {
	private final boolean mStatic;
	private boolean mDataValid;

	public GLVBO(boolean isStatic) {
		mStatic = isStatic;
	}

	public void invalidateData() {
		mDataValid = false;
	}

	public void clear() {
		mDataValid = false;
	}
}
