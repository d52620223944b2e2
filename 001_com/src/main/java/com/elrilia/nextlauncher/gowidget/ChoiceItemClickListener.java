/*
 * Starts the pick layer's collapse for the stored locate once the animation it waits on has
 * finished.
 */
package com.elrilia.nextlauncher.gowidget;

import com.elrilia.component.AnimationCallback;
import com.go.gl.view.GLView;

/**
 * Collapse of the pick layer deferred until the pending layout has run, so the item positions it
 * measures are current. locate is the one animateOut was given.
 */
class ChoiceItemClickListener implements AnimationCallback {

	final WidgetPickLayer layer;
	final int locate;

	ChoiceItemClickListener(WidgetPickLayer layer, int locate) {
		this.layer = layer;
		this.locate = locate;
	}

	@Override
	public void onAnimationFinished(GLView view) {
		// locate is passed on unchanged, so runCollapseAnimation gets the same 0, 1 or 2 that
		// animateOut was given.
		layer.runCollapseAnimation(locate);
	}

}
