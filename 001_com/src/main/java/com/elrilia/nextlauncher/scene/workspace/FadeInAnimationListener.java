/*
 * When a page's fade-in animation ends, runs FadeInFinishRunnable directly on that callback, which
 * clears the page's overlay flag and redraws the page.
 */
package com.elrilia.nextlauncher.scene.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class FadeInAnimationListener extends AnimationListenerAdapter {
	final CellLayoutScene layout;

	FadeInAnimationListener(CellLayoutScene layout) {
		this.layout = layout;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		new FadeInFinishRunnable(layout).run();
	}
}
