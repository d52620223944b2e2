/*
 * Carries the result of a drop from the target to the drag controller: the end position and depth,
 * duration, interpolator type, drop type and bounds. All fields can change after construction, and
 * nothing checks their ranges.
 */
package com.elrilia.nextlauncher.drag;

import android.graphics.Rect;

/**
 * How a dropped view flies to its place: the drop target fills it in and the drag controller
 * animates the drag view by it. Without a target position the view is not animated.
 */
public class DropAnimationInfo {
	/**
	 * x, y and the depth the drag view ends at; -1 until a target sets it.
	 */
	private final float[] position = new float[] { -1, -1, 0 };
	/**
	 * Zero until set.
	 */
	private int duration;
	private int interpolatorType;
	/**
	 * 2: the position is the item's centre; 3: the drag view moves there and is restored.
	 */
	private int dropType;
	private Rect bounds;

	/**
	 * The depth in position[2] is left as it is.
	 */
	public void setTarget(float x, float y) {
		position[0] = x;
		position[1] = y;
	}

	/**
	 * The array itself, not a copy, so a caller's writes change this object.
	 */
	public float[] getPosition() {
		return position;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getDuration() {
		return duration;
	}

	public void setInterpolatorType(int type) {
		interpolatorType = type;
	}

	public int getInterpolatorType() {
		return interpolatorType;
	}

	/**
	 * Stored as the drop type that getDropType returns.
	 */
	public void setAnimationType(int type) {
		dropType = type;
	}

	public int getDropType() {
		return dropType;
	}

	public void setBounds(Rect bounds) {
		this.bounds = bounds;
	}

	public Rect getBounds() {
		return bounds;
	}
}
