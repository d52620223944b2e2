/*
 * When a page's slide-in animation ends, runs SlideInFinishRunnable directly on that callback,
 * which clears the page's overlay flag and redraws the page.
 */
package com.elrilia.nextlauncher.scene.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class SlideInAnimationListener extends AnimationListenerAdapter {
	final CellLayoutScene layout;

	SlideInAnimationListener(CellLayoutScene layout) {
		this.layout = layout;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		new SlideInFinishRunnable(layout).run();
	}
}
