/*
 * Listens to an animation and hides the IconPreviewViewScene when it ends; only the end is acted
 * on.
 */
package com.elrilia.nextlauncher.iconedit;

import com.go.gl.animation.Animation;

import com.go.gl.animation.AnimationListenerAdapter;

/**
 * Ends the dismiss animation of the preview: the preview, shrunk to nothing, is hidden so it does
 * not spring back to full size when the animation lets go of it.
 */
class SceneExitListener extends AnimationListenerAdapter {

	final IconPreviewViewScene view;

	SceneExitListener(IconPreviewViewScene view) {
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.setVisible(false);
	}

}
