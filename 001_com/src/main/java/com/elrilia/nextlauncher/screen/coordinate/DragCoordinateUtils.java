/*
 * Keeps one scale and pivot per drawing space in static arrays shared by every caller, and maps
 * points in place by scaling their distance from that space's pivot. setSpaceScale must run before
 * the converters change anything for a space. Until then each space has scale 1 and pivot (0, 0),
 * so points pass through unchanged. An out-of-range space index leaves the point untouched.
 */
package com.elrilia.nextlauncher.screen.coordinate;

/**
 * Converts points between a layer's own space and the drag layer's screen space. A layer drawn
 * scaled about a pivot (space 1: workspace and drawer grid, space 2: dock) sets its scale here;
 * a space drawn unscaled keeps its points as they are.
 */
public class DragCoordinateUtils {

	/**
	 * Valid spaces are 0 to SPACE_COUNT - 1, and every method checks this bound before touching
	 * the arrays.
	 */
	private static final int SPACE_COUNT = 3;

	/**
	 * Each scale starts at 1, so conversions are identities until a scale is set. The literal's
	 * length must stay equal to SPACE_COUNT.
	 */
	private static final float[] SCALES = new float[] { 1.0f, 1.0f, 1.0f };

	private static final float[] PIVOT_X = new float[SPACE_COUNT];

	private static final float[] PIVOT_Y = new float[SPACE_COUNT];

	/**
	 * The scale a space is drawn with, about the pivot (px, py) in screen coordinates.
	 */
	public static void setSpaceScale(int space, float scale, float px, float py) {
		// A non-positive scale is ignored and the earlier scale and pivot are kept, which also
		// keeps the divisions in fromDragSpace away from zero.
		if (space < 0 || space >= SPACE_COUNT || scale <= 0) {
			return;
		}
		SCALES[space] = scale;
		PIVOT_X[space] = px;
		PIVOT_Y[space] = py;
	}

	public static float getSpaceScale(int space) {
		if (space < 0 || space >= SPACE_COUNT) {
			// An unknown space reports scale 1, matching how the converters leave its points
			// unchanged.
			return 1.0f;
		}
		return SCALES[space];
	}

	/**
	 * Maps a float point given in the space back from the screen; the inverse of toDragSpace.
	 */
	public static void fromDragSpace(float[] pos, int space) {
		if (space < 0 || space >= SPACE_COUNT) {
			return;
		}
		float scale = SCALES[space];
		// Divides the offset from the pivot by the scale, so with scale 0.8 a screen x of px + 80
		// maps back to px + 100.
		pos[0] = PIVOT_X[space] + (pos[0] - PIVOT_X[space]) / scale;
		pos[1] = PIVOT_Y[space] + (pos[1] - PIVOT_Y[space]) / scale;
	}

	/**
	 * Maps pos, given in the space, to where it is drawn on screen: a point at (px + 100, py) in a
	 * space of scale 0.8 lands at (px + 80, py).
	 */
	public static void toDragSpace(float[] pos, int space) {
		if (space < 0 || space >= SPACE_COUNT) {
			return;
		}
		float scale = SCALES[space];
		pos[0] = PIVOT_X[space] + (pos[0] - PIVOT_X[space]) * scale;
		pos[1] = PIVOT_Y[space] + (pos[1] - PIVOT_Y[space]) * scale;
	}

	public static void toDragSpace(int[] pos, int space) {
		if (space < 0 || space >= SPACE_COUNT) {
			return;
		}
		float scale = SCALES[space];
		// Each coordinate is rounded to the nearest pixel, so an int point converted there and
		// back can end one pixel off where it started.
		pos[0] = Math.round(PIVOT_X[space] + (pos[0] - PIVOT_X[space]) * scale);
		pos[1] = Math.round(PIVOT_Y[space] + (pos[1] - PIVOT_Y[space]) * scale);
	}

	/**
	 * The inverse of toDragSpace: maps a screen point into the space.
	 */
	public static void fromDragSpace(int[] pos, int space) {
		if (space < 0 || space >= SPACE_COUNT) {
			return;
		}
		float scale = SCALES[space];
		pos[0] = Math.round(PIVOT_X[space] + (pos[0] - PIVOT_X[space]) / scale);
		pos[1] = Math.round(PIVOT_Y[space] + (pos[1] - PIVOT_Y[space]) / scale);
	}
}
