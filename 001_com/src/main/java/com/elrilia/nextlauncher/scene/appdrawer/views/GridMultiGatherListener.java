/*
 * Holds a preview scene and a gather scene. When an animation finishes, it posts a
 * GridMultiGatherRunnable to the grid so the gather setup runs after the callback returns.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;
import com.elrilia.nextlauncher.scene.multiselect.MultiGatherSceneView;

class GridMultiGatherListener implements AnimationCallback {
	final Appdrawer3DGridView gridView;
	final MultiGatherSceneView previewView;
	final MultiGatherSceneView gatherView;

	GridMultiGatherListener(Appdrawer3DGridView gridView,
			MultiGatherSceneView gatherSceneView,
			MultiGatherSceneView multiGatherSceneView) {
		this.gridView = gridView;
		this.previewView = gatherSceneView;
		this.gatherView = multiGatherSceneView;
	}

	@Override
	public void onAnimationFinished(GLView view) {
		this.gridView.post(new GridMultiGatherRunnable(this));
	}
}
