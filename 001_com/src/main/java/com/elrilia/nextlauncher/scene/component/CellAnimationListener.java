/*
 * Reacts to the end of one cell's animation in a CylinderGridView: it marks the grid
 * uninitialized, then either resumes a pending drag through DropCompleteRunnable or clears the
 * finished animation from the view.
 */
package com.elrilia.nextlauncher.scene.component;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;
import com.go.gl.view.GLView;

class CellAnimationListener implements AnimationListener {
	final CylinderGridView owner;
	final int index;
	final GLView view;
	CellAnimationListener(CylinderGridView grid, int idx, GLView glView) {
		owner = grid;
		index = idx;
		view  = glView;
	}
	public void onAnimationStart(Animation animation) {}
	public void onAnimationRepeat(Animation animation) {}

	public void onAnimationEnd(Animation animation) {
		owner.initialized = false;
		if(owner.draggedView != null) {
			owner.post(new DropCompleteRunnable(this));
		}else {
			view.clearAnimation();
		}
	}

}
