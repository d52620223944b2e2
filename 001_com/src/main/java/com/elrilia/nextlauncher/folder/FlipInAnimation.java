/*
 * Rotates the folder into view in 3D while switching which view the gesture layer treats as its
 * front view, according to animation progress.
 */
package com.elrilia.nextlauncher.folder;

import com.go.gl.animation.Rotate3DAnimation;
import com.go.gl.animation.Transformation3D;

// 翻转过半后才显示文件夹内容
final class FlipInAnimation extends Rotate3DAnimation {
	final FolderDialogBgLayout gestureLayer;
	final FolderViewContainer view;

	FlipInAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
			float centerZ, float axisX, float axisY, float axisZ,
			FolderDialogBgLayout gestureLayer, FolderViewContainer view) {
		super(fromDegrees, toDegrees, centerX, centerY, centerZ, axisX, axisY, axisZ);
		this.gestureLayer = gestureLayer;
		this.view = view;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation3D transformation) {
		// The inherited rotation is applied first, and the front view is then updated on every
		// frame, so reversing progress clears it again.
		super.applyTransformation(interpolatedTime, transformation);
		// At exactly 0.5 the content already becomes the front view; below that the front view is
		// null.
		if (interpolatedTime >= 0.5f) {
			this.gestureLayer.setFrontView(view.getFolderContent());
		} else {
			this.gestureLayer.setFrontView(null);
		}
	}
}
