/*
 * Rotates the folder out of view in 3D, keeping the folder content as the gesture layer's front
 * view only through the first half.
 */
package com.elrilia.nextlauncher.folder;

import com.go.gl.animation.Rotate3DAnimation;
import com.go.gl.animation.Transformation3D;

final class FlipOutAnimation extends Rotate3DAnimation {
	final FolderDialogBgLayout gestureLayer;
	final FolderViewContainer view;

	FlipOutAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
			float centerZ, float axisX, float axisY, float axisZ,
			FolderDialogBgLayout gestureLayer, FolderViewContainer view) {
		super(fromDegrees, toDegrees, centerX, centerY, centerZ, axisX, axisY, axisZ);
		this.gestureLayer = gestureLayer;
		this.view = view;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation3D transformation) {
		super.applyTransformation(interpolatedTime, transformation);
		// The test includes 0.5, so the content stays the front view at the midpoint and is
		// dropped to null just after it, mirroring the flip-in rule.
		if (interpolatedTime <= 0.5f) {
			this.gestureLayer.setFrontView(view.getFolderContent());
		} else {
			this.gestureLayer.setFrontView(null);
		}
	}
}
