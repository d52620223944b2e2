/*
 * Ends the gather of a stacked multi-selection: the listener watches one scene's move and, when
 * that move ends, may call finishGather on the callback's owner.
 */
package com.elrilia.nextlauncher.scene.multiselect;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

/**
 * A scene has moved into its slot of the stack. The anchor's scene, at index 0, is laid out last,
 * so when its move ends the stack is complete and is gathered.
 */
class StackLayoutAnimationListener extends AnimationListenerAdapter {
	final StackLayoutCallback callback;

	StackLayoutAnimationListener(StackLayoutCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Ends for other indices do nothing; only index 0 finishes the gather.
		if (callback.index == 0) {
			callback.owner.finishGather();
		}
	}
}
