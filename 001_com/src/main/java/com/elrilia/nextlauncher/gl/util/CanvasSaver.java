/*
 * Lets a layer draw its children at its space's scale and convert touches and locations between
 * drawn and laid-out coordinates, all through DragCoordinateUtils. save scales only when the
 * space's scale is not 1, and the caller must restore to the count it returns once drawing is
 * done.
 */
package com.elrilia.nextlauncher.gl.util;

import android.view.MotionEvent;

import com.go.gl.graphics.GLCanvas;
import com.elrilia.nextlauncher.screen.coordinate.DragCoordinateUtils;

/**
 * Draws a layer at the scale of its space (1: workspace, 2: dock) and maps points and touches
 * between where the layer lays its children out and where they are drawn.
 */
public class CanvasSaver {

	/**
	 * Saves the canvas and scales it about (px, py) by the space's scale. Returns the count to
	 * restore to.
	 */
	public static int save(GLCanvas canvas, float px, float py, int space) {
		// Saving before any scaling means the caller can always restore to this count, whether or
		// not a scale was applied.
		int count = canvas.save();
		float scale = DragCoordinateUtils.getSpaceScale(space);
		if (scale != 1.0f) {
			canvas.scale(scale, scale, px, py);
		}
		return count;
	}

	/**
	 * Same as save, under another name.
	 */
	public static int applyScale(GLCanvas canvas, float px, float py, int space) {
		return save(canvas, px, py, space);
	}

	/**
	 * Moves a touch on the screen to the layout position under it.
	 */
	public static void mapEvent(MotionEvent event, int space) {
		// The coordinates go into a two-element array, fromDragSpace converts them there, and the
		// converted values are written back onto the event.
		float[] xy = new float[] { event.getX(), event.getY() };
		DragCoordinateUtils.fromDragSpace(xy, space);
		event.setLocation(xy[0], xy[1]);
	}

	/**
	 * Moves a layout location to where it is drawn on the screen.
	 */
	public static void mapLocation(int[] location, int space) {
		DragCoordinateUtils.toDragSpace(location, space);
	}

	/**
	 * Same conversion as mapLocation; the array is changed where it stands.
	 */
	public static void convertLocation(int[] location, int space) {
		DragCoordinateUtils.toDragSpace(location, space);
	}
}
