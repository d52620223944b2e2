/*
 * Moves one popup menu item along a circular arc in the y–z plane while fading it in or out. The
 * constructor picks a radius from the item count, fits a circle through the arc and gives each
 * item an evenly spaced start angle. applyTransformation sweeps between that angle and π, and
 * getPosition gives the resting offset.
 */
package com.elrilia.nextlauncher.scene.popupmenu;

import com.elrilia.util.ScreenUtil;

import android.util.FloatMath;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Transformation3D;

/**
 * 弹出列表项动画
 */
public class MenuItemAnimation extends Animation {

	public final static int LARGE_RADIUS = ScreenUtil.dpToPx(100f); // in pixels
	public final static int SMALL_RADIUS = ScreenUtil.dpToPx(34f); // in pixels
	public final static int DEFAULT_RADIUS = LARGE_RADIUS; // in pixels
	/**
	 * From d = c + r and d² = c² + R², the circle of radius d centred c behind the plane meets z =
	 * 0 exactly at y = ±R, giving c = (R² − r²) / 2r.
	 */
	public final static float CENTER_OFFSET = (LARGE_RADIUS * LARGE_RADIUS - SMALL_RADIUS * SMALL_RADIUS) / 2f / SMALL_RADIUS; // in pixels
	public final static float ARC_DISTANCE = SMALL_RADIUS + CENTER_OFFSET; // in pixels
	public final static float ARC_ANGLE = (float) Math.asin(LARGE_RADIUS / ARC_DISTANCE); // in radians
	public final static int COMPACT_RADIUS = ScreenUtil.dpToPx(40f); // in pixels
	public int radius = LARGE_RADIUS; // in pixels
	public float centerOffset = CENTER_OFFSET; // in pixels
	public float distance = SMALL_RADIUS + CENTER_OFFSET; // in pixels
	public float angle = (float) Math.asin(LARGE_RADIUS / ARC_DISTANCE); // in radians
	private float startAngle;
	private boolean reverse;

	public MenuItemAnimation(int index, int count, boolean reverse, int side) {
		radius = count > 2 ? LARGE_RADIUS : COMPACT_RADIUS;		
		centerOffset = (radius * radius - SMALL_RADIUS * SMALL_RADIUS) / 2f / SMALL_RADIUS;
		distance = SMALL_RADIUS + centerOffset; // in pixels
		angle = (float) Math.asin(radius / distance); // in radians
		// Start angles run evenly from +angle for index 0 down to −angle for the last index; with
		// count 3, index 1 gets 0.
		startAngle = angle - angle * 2 / (count - 1) * index;
		this.reverse = reverse;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation3D t) {
		float currentAngle;
		if (reverse) {
			// Opening sweeps from π at time 0 to startAngle at time 1 and fades in; closing sweeps
			// from startAngle to −π and fades out.
			currentAngle = (startAngle - (float) Math.PI) * interpolatedTime + (float) Math.PI;
		} else {
			currentAngle = startAngle - interpolatedTime * (startAngle + (float) Math.PI);
		}
		float ox = 0;
		// Subtracting radius puts the arc's top end at y 0; z is 0 at both arc ends and
		// SMALL_RADIUS at angle 0.
		float oy = distance * FloatMath.sin(currentAngle) - radius;
		float z = distance * FloatMath.cos(currentAngle) - centerOffset;
		t.setTranslate(ox, oy, z);
		t.setAlpha(reverse ? interpolatedTime : 1 - interpolatedTime);
	}
	
	/**
	 * Returns the {y, z} offset at the resting start angle, which the layer keeps as the item's
	 * tag after opening.
	 */
	public float[] getPosition() {
		float[] result = { distance * FloatMath.sin(startAngle) - radius, distance * FloatMath.cos(startAngle) - centerOffset};
		return result;
	}
}
