/*
 * Counts the end of each translate animation that handleDragOver runs in a forward reorder. Once
 * the shared count reaches the owner's moveCount, it zeroes the count, clears animating and calls
 * the callback's onReorderFinished.
 */
package com.elrilia.nextlauncher.appdrawer.classify;

import com.go.gl.animation.Animation;

class ForwardTranslateFinishListener implements Animation.AnimationListener {

	final IconViewManager owner;
	
	ForwardTranslateFinishListener(IconViewManager owner) {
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
			
			owner.cb.onReorderFinished();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

}
