/*
 * Animation listener that acts only on the end event, calling releaseDragModel on the view it was
 * built with; start and repeat fall to the adapter.
 */
package com.elrilia.nextlauncher.scene.dock;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

/**
 * Once the dragged item has landed its drag model is released.
 */
class AnimEndListener extends AnimationListenerAdapter {
	final BaseModelView view;

	AnimEndListener(BaseModelView view) {
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.releaseDragModel();
	}
}
