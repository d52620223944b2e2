/*
 * Preview callback that, after the preview finishes, adds one item at a stored cell on a stored
 * screen with a fresh bounce scale-in animation; the stored item must be an ItemInfo or the cast
 * fails.
 */
package com.elrilia.nextlauncher.scene.workspace;

import com.elrilia.data.ItemInfo;
import com.go.gl.animation.Animation;
import com.elrilia.nextlauncher.scene.preview.PreviewCallback;

class DeferredAddCallback implements PreviewCallback {
	final WorkspaceScene scene;
	final int cellX;
	final int cellY;
	final Object item;
	final int screen;

	DeferredAddCallback(WorkspaceScene scene, int cellX, int cellY,
			Object item, int screen) {
		this.scene = scene;
		this.cellX = cellX;
		this.cellY = cellY;
		this.item = item;
		this.screen = screen;
	}

	@Override
	public void onFinished() {
		Animation anim = WorkspaceAnimations.createBounceScaleIn();
		scene.addItem(cellX, cellY, -1, -1, (ItemInfo) item, screen, true, anim);
	}
}
