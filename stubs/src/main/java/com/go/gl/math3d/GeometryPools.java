// Stand-in for the com.go.gl engine: marks the span in which pooled geometry lives (objects are not pooled here).
package com.go.gl.math3d;

public class GeometryPools {
	private static int sDepth;

	public static void saveStack() {
		sDepth++;
	}

	public static void restoreStack() {
		if (sDepth > 0) {
			sDepth--;
		}
	}
}
