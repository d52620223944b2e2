/*
 * When an animation finishes, resumes the grid from the folder with the flags true and false.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

class GridRefreshListener implements AnimationCallback {
	final Appdrawer3DGridView gridView;

	GridRefreshListener(Appdrawer3DGridView gridView) {
		this.gridView = gridView;
	}

	@Override
	public void onAnimationFinished(GLView view) {
		this.gridView.resumeFromFolder(true, false);
	}
}
