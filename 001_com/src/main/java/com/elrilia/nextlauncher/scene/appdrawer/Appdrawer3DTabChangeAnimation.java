/*
 * A 3D animation that rotates about a vertical axis through a fixed pivot, moving linearly from
 * startAngle to endAngle as normalized time runs from 0 to 1.
 */
package com.elrilia.nextlauncher.scene.appdrawer;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Transformation3D;

public class Appdrawer3DTabChangeAnimation extends Animation {

	private Transformation3D rotation = new Transformation3D();

	private float pivotX;
	private float pivotY;
	private float pivotZ;

	private float startAngle;
	private float endAngle;

	private float progress;

	public Appdrawer3DTabChangeAnimation(float pivotX, float pivotY, float pivotZ, float startAngle, float endAngle) {
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.pivotZ = pivotZ;
		this.startAngle = startAngle;
		this.endAngle = endAngle;
	}

	@Override
	protected void applyTransformation(float normalizedTime, Transformation3D transformation) {
		progress = normalizedTime;

		// For example, a start of 0 and an end of 90 at half time give 45.
		final float currentAngle = startAngle + (endAngle - startAngle) * normalizedTime;

		// Rotate around the Y axis through the pivot point
		transformation.setTranslate(pivotX, pivotY, pivotZ);
		// Translating to the pivot, rotating, then translating back, composed in that order,
		// centres the rotation on the pivot instead of the origin.
		rotation.clear();
		rotation.setRotateAxisAngle(currentAngle, 0.0f, 1.0f, 0.0f);
		transformation.compose(rotation);
		rotation.clear();
		rotation.setTranslate(-pivotX, -pivotY, -pivotZ);
		transformation.compose(rotation);
	}
}
