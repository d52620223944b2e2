/*
 * Posted by LayerManager.showBlackMask to detach a replaced mask from its parent later. Unlike
 * LayerCleanupTask, it skips cleanup and sends no broadcast, and the parent must be a GLViewGroup.
 */
package com.elrilia.nextlauncher;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.view.GLViewParent;

class LayerRemoveTask implements Runnable {
	final GLViewParent parentView;
	final GLView blackMaskLayer;
	final LayerManager manager;

	LayerRemoveTask(LayerManager manager, GLViewParent parentView,
			GLView blackMaskLayer) {
		this.manager = manager;
		this.parentView = parentView;
		this.blackMaskLayer = blackMaskLayer;
	}

	public void run() {
		GLViewGroup parent = (GLViewGroup) parentView;
		parent.removeView(blackMaskLayer);
		
	}
}
