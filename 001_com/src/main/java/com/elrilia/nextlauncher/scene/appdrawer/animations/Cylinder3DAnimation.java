/*
 * Plain mutable value holder for a cylinder turn; nothing here animates, and the fields are read
 * by whatever plays the turn.
 */
package com.elrilia.nextlauncher.scene.appdrawer.animations;

/**
 * Parameters of a turn around the drawer's cylinder: the angle goes from startAngle to endAngle
 * around the axis through the pivot, while the content moves by the translation.
 */
public class Cylinder3DAnimation {
	public float startAngle;
	public float endAngle;
	public float translateX;
	public float translateY;
	public float translateZ;
	public float pivotX;
	public float pivotY;
	public float pivotZ;
	public float axisX;
	public float axisY;
	public float axisZ;

	/**
	 * The arguments come in a mixed order (pivotX, startAngle, pivotY, the three translations, the
	 * axis, endAngle, pivotZ), so callers must match them by position rather than by field order.
	 */
	public Cylinder3DAnimation(float pivotX, float startAngle, float pivotY, float translateX, float translateY,
			float translateZ, float axisX, float axisY, float axisZ, float endAngle, float pivotZ) {
		this.pivotX = pivotX;
		this.startAngle = startAngle;
		this.pivotY = pivotY;
		this.translateX = translateX;
		this.translateY = translateY;
		this.translateZ = translateZ;
		this.axisX = axisX;
		this.axisY = axisY;
		this.axisZ = axisZ;
		this.endAngle = endAngle;
		this.pivotZ = pivotZ;
	}
}
