/*
 * Rotates the animated target about the vertical (Y) axis through a fixed pivot, sweeping linearly
 * from a start angle to an end angle. On each frame the framework calls applyTransformation, which
 * builds translate-to-pivot, rotate, translate-back into the supplied transformation using one
 * reused scratch Transformation3D.
 */
package com.elrilia.nextlauncher.scene.appdrawer.animations;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Transformation3D;

/**
 * tab页切换的动画
 * 
 *
 */
public class Appdrawer3DTabChangeAnimation extends Animation {

	private float startAngle = 0;
	private float endAngle = 0;
	private float pivotX = 0.0F;
	private float pivotY = 0.0F;
	private float pivotZ = 0.0F;
	private Transformation3D transform = new Transformation3D();
	private float interpolatedTime;

	public Appdrawer3DTabChangeAnimation(float pivotX, float pivotY, float pivotZ, float startAngle, float endAngle) {
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.pivotZ = pivotZ;
		this.startAngle = startAngle;
		this.endAngle = endAngle;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation3D t) {
		this.interpolatedTime = interpolatedTime;
		// Linear sweep: with start 0, end 90 and time 0.5 the angle is 45.
		float newAngle = startAngle + ((endAngle - startAngle) * interpolatedTime);

		t.setTranslate(pivotX, pivotY, pivotZ);
		// Cleared before each use so the previous frame's rotation or translation does not carry
		// into the next compose.
		transform.clear();
		transform.setRotateAxisAngle(newAngle, 0, 1f, 0);
		t.compose(transform);

		transform.clear();
		transform.setTranslate(-pivotX, -pivotY, -pivotZ);
		t.compose(transform);
	}

}
