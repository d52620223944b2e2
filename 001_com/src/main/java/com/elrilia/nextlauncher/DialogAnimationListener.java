/*
 * An animation listener that acts only at the end: it sets the popup layer to GONE and then
 * removes it through the LayerManager singleton; start and repeat do nothing.
 */
package com.elrilia.nextlauncher;

import com.go.gl.animation.Animation;

/**
 * End of a popup dialog's quick close: the layer hides and is removed (layer 21).
 */
class DialogAnimationListener implements Animation.AnimationListener {
	private final PopupDialogLayer layer;

	DialogAnimationListener(PopupDialogLayer layer) {
		this.layer = layer;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		layer.setVisibility(com.go.gl.view.GLView.GONE);
		LayerManager.getInstance().removeLayer(21);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
