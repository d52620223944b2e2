/*
 * Base for objects that turn gravity readings into a tilt. It holds the tilt and a list of views
 * without duplicates, and it only asks those views to redraw without passing them any value.
 * Subclasses set tiltX and tiltY in onGravity and then call invalidateTargets. reset clears the
 * tilt the same way.
 */
package com.elrilia.nextlauncher.gravity.sensor;

import com.go.gl.view.GLView;

import java.util.ArrayList;

/**
 * Turns the device's gravity readings into a small tilt of the 3D scene (setting
 * "sensor_gravity"): the views added here are redrawn with the current tilt.
 */
public abstract class GravityController {
	/** Largest tilt in degrees either way. */
	public static final float MAX_TILT = 8f;

	/**
	 * Holds GLView objects only, each at most once.
	 */
	protected final ArrayList targets = new ArrayList();
	protected float tiltX;
	protected float tiltY;

	public void addTarget(GLView view) {
		// Null and already-listed views are ignored.
		if (view != null && !targets.contains(view)) {
			targets.add(view);
		}
	}

	public void removeTarget(GLView view) {
		targets.remove(view);
	}

	/**
	 * Back to no tilt (entering the preview, which shows the screens flat).
	 */
	public void reset() {
		tiltX = 0;
		tiltY = 0;
		// The targets are redrawn after the tilt changes, so they draw flat on the next frame.
		invalidateTargets();
	}

	public float getTiltX() {
		return tiltX;
	}

	public float getTiltY() {
		return tiltY;
	}

	/**
	 * The sideways tilt as a share of MAX_TILT, -1 to 1 (the wallpaper's parallax).
	 */
	public float getOffset() {
		// A tiltX of 4 gives 0.5. The -1 to 1 range holds only while the subclass keeps the tilt
		// within MAX_TILT.
		return tiltX / MAX_TILT;
	}

	/**
	 * A gravity reading in m/s² along the device's x and y axes.
	 */
	public abstract void onGravity(float gx, float gy, float gz);

	/**
	 * The views get no tilt through this call, only a redraw request.
	 */
	protected void invalidateTargets() {
		for (int i = 0; i < targets.size(); i++) {
			((GLView) targets.get(i)).invalidate();
		}
	}
}
