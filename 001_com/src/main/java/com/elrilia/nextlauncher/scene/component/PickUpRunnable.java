/*
 * Runnable holding a view and an animation; running it starts that animation on the view, so the
 * start can be deferred by posting the runnable.
 */
package com.elrilia.nextlauncher.scene.component;

import com.go.gl.animation.Animation;
import com.go.gl.view.GLView;

/**
 * Starts the enlarge animation of a picked-up cell on the next pass.
 */
class PickUpRunnable implements Runnable {
	final CylinderGridView grid;
	final GLView view;
	final Animation animation;

	PickUpRunnable(CylinderGridView grid, GLView view, Animation animation) {
		this.grid = grid;
		this.view = view;
		this.animation = animation;
	}

	@Override
	public void run() {
		view.startAnimation(animation);
	}
}
