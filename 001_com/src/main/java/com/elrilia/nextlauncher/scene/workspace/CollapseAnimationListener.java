/*
 * When a page's collapse animation ends, runs CollapseFinishRunnable directly on that callback.
 * The animated collapse therefore ends on the same path as a collapse with nothing to animate.
 */
package com.elrilia.nextlauncher.scene.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

/**
 * The icons of the page have collapsed out: the page's transition callback is told.
 */
class CollapseAnimationListener extends AnimationListenerAdapter {
	final CellLayoutScene layout;

	CollapseAnimationListener(CellLayoutScene layout) {
		this.layout = layout;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		new CollapseFinishRunnable(layout).run();
	}
}
