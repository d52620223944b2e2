/*
 * A mutable value holder built once per sampled point. The GestureArrangeLayer argument is
 * accepted but not stored, so a point keeps no link to its layer.
 */
package com.elrilia.nextlauncher.workspace;

/**
 * One sampled point of the arrange gesture: the icon position and the path length up to it.
 */
class PathPoint {
	float x;
	float y;
	float z;
	/** Running path length from the first point; non-decreasing along the path. */
	float distance;
	float angle;

	PathPoint(GestureArrangeLayer layer, float x, float y, float z, float distance, float angle) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.distance = distance;
		this.angle = angle;
	}
}
