/*
 * Distance, angle and squared distance between two points in the plane.
 */
package com.elrilia.util;

import android.util.FloatMath;

public class GeometryUtils {
	public static float distance(float x1, float y1, float x2, float y2) {
		float x = x1 - x2;
		float y = y1 - y2;
		return FloatMath.sqrt(x * x + y * y);
	}

	public static float computeAngle(float x1, float y1, float x2, float y2, float distance) {
		// Degrees from 0 to 180, negated when y1 > y2. For example, (0,1) against (0,0) with
		// distance 1 gives -90; a zero distance yields NaN.
		float angle = (float) (Math.acos((x1 - x2) / distance) * (180 / Math.PI));
		return (y1 > y2) ? -angle : angle;
	}
	
	public static int squaredDistance(int x1, int y1, int x2, int y2) {
		int x = x1 - x2;
		int y = y1 - y2;
		return x*x + y*y;
	}
}
