/*
 * Relays a value animation's end to a CubeScreenEffector; only the finish callback acts.
 */
package com.elrilia.nextlauncher.workspace.effect;

import com.go.gl.animation.ValueAnimation;

/**
 * Waits for the running alpha animation of a cube effect to finish, then starts its delayed
 * fade-out.
 */
class CubeAlphaListener implements ValueAnimation.AnimationListener {
	final CubeScreenEffector effector;

	CubeAlphaListener(CubeScreenEffector effector) {
		this.effector = effector;
	}

	@Override
	public void onValueAnimationStart() {
	}

	@Override
	public void onValueAnimationFinish() {
		// Fires on every finish of the animation this listener is attached to.
		effector.animateAlpha(false, true);
	}
}
