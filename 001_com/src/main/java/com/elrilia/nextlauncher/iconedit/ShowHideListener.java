/*
 * Relays every start, end and repeat callback unchanged to the wrapped listener. A null listener
 * turns each callback into a no-op, so callers may pass none.
 */
package com.elrilia.nextlauncher.iconedit;

import com.go.gl.animation.Animation;

/**
 * Passes the selector's show or hide animation events to the caller's listener.
 */
class ShowHideListener implements Animation.AnimationListener {
	final IconMaskSelector selector;
	final Animation.AnimationListener listener;
	final Animation animation;

	ShowHideListener(IconMaskSelector selector, Animation.AnimationListener listener, Animation animation) {
		this.selector = selector;
		this.listener = listener;
		this.animation = animation;
	}

	@Override
	public void onAnimationStart(Animation a) {
		if (listener != null) {
			listener.onAnimationStart(a);
		}
	}

	@Override
	public void onAnimationEnd(Animation a) {
		if (listener != null) {
			listener.onAnimationEnd(a);
		}
	}

	@Override
	public void onAnimationRepeat(Animation a) {
		if (listener != null) {
			listener.onAnimationRepeat(a);
		}
	}
}
