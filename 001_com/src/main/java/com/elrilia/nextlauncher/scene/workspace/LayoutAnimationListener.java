/*
 * Animation listener that disables a cell layout's items when an entering animation starts and
 * re-enables them when a leaving animation ends, so items stay disabled in between.
 */
package com.elrilia.nextlauncher.scene.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class LayoutAnimationListener extends AnimationListenerAdapter {
	final boolean entering;
	final CellLayoutScene scene;

	LayoutAnimationListener(CellLayoutScene scene, boolean enter) {
		this.scene = scene;
		this.entering = enter;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		super.onAnimationStart(animation);
		if (entering) {
			scene.setItemsEnabled(false);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		super.onAnimationEnd(animation);
		if (!entering) {
			scene.setItemsEnabled(true);
		}
	}
}
