/*
 * Hands a deferred drop to the scene's drop target, on the current screen.
 */
package com.elrilia.nextlauncher.scene.preview;

import com.go.gl.math3d.Point;

class DropTask implements Runnable {

	final PreviewScene scene;
	final Point point;
	final Object data;

	DropTask(PreviewScene scene, Point point, Object data) {
		this.scene = scene;
		this.point = point;
		this.data = data;
	}

	@Override
	public void run() {
		// y is negated before truncation, so -120.7 arrives as 120.
		scene.dropTarget.onDrop((int) point.x, (int) (point.y * -1F), data,
				scene.currentIndex, scene);
	}
}
