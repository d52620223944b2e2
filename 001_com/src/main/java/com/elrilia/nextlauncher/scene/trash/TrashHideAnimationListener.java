/*
 * At the end of the trash layer's hide animation, clears the layer's mIsShowing flag and then
 * sends message 205 from the layer with false as its only parameter.
 */
package com.elrilia.nextlauncher.scene.trash;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.elrilia.framework.LauncherApplication;

/**
 * Once the slide-out ends the layer is no longer showing, and message 205 tells the other layers,
 * as show() told them with true.
 */
class TrashHideAnimationListener extends AnimationListenerAdapter {
	final TrashLayer layer;

	TrashHideAnimationListener(TrashLayer layer) {
		this.layer = layer;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		layer.mIsShowing = false;
		// Sent only after the flag is cleared, so anything that reads the layer on receipt already
		// sees it not showing.
		LauncherApplication.sendMessage(-1, layer, 205, 0, new Object[]{false});
	}
}
