/*
 * Counts the end of the scale animation that updateDragAnimations starts on the first view of a
 * backward reorder. Once the shared count reaches moveCount, it resets the count and clears
 * animating, with no callback.
 */
package com.elrilia.nextlauncher.appdrawer.classify;

import com.go.gl.animation.Animation;

class BackwardShiftListener implements Animation.AnimationListener {

	final IconViewManager owner;
	
	BackwardShiftListener(IconViewManager owner) {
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
