/*
 * Counts the end of each slide animation that updateDragAnimations runs during a forward reorder.
 * When the shared count reaches moveCount, it resets the count and clears animating, without
 * notifying the callback.
 */
package com.elrilia.nextlauncher.appdrawer.classify;

import com.go.gl.animation.Animation;

class ForwardSwapListener implements Animation.AnimationListener {

	final IconViewManager owner;
	
	ForwardSwapListener(IconViewManager owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (!owner.animating) {
			owner.animating = true;
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.animatingCount++;
		if (owner.animatingCount >= owner.moveCount) {
			// reset animation state
			owner.animatingCount = 0;
			owner.animating = false;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

}
