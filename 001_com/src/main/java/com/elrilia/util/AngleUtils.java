/*
 * Folds any angle in degrees into a single turn.
 */
package com.elrilia.util;

/**
 * Rotation angles in degrees.
 */
public class AngleUtils {

	/**
	 * The same angle from 0 (inclusive) to 360 (exclusive), e.g. -90 gives 270 and 450 gives 90.
	 */
	public static float normalize(float degrees) {
		// Java's remainder keeps the dividend's sign, hence the added 360 below.
		float angle = degrees % 360;
		return angle < 0 ? angle + 360 : angle;
	}
}
