package com.elrilia.nextlauncher.scene.component;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.view.GLView;

/**
 * The picked-up cell has grown: its drag begins.
 */
class PickUpAnimationListener extends AnimationListenerAdapter {
	final CylinderGridView grid;
	final int index;
	final GLView view;

	PickUpAnimationListener(CylinderGridView grid, int index, GLView view) {
		this.grid = grid;
		this.index = index;
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		grid.beginDrag(view, index);
	}
}
