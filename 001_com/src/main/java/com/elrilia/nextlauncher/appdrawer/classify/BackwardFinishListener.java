/*
 * Counts the end of the scale animation that handleDragOver starts on the first view of a backward
 * reorder. Once the shared count reaches moveCount, it resets the count, clears animating and
 * calls onReorderFinished.
 */
package com.elrilia.nextlauncher.appdrawer.classify;

import com.go.gl.animation.Animation;

class BackwardFinishListener implements Animation.AnimationListener {

	final IconViewManager owner;
	
	BackwardFinishListener(IconViewManager owner) {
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
			// reset animate count
			owner.animatingCount = 0;
			owner.animating = false;
			
			owner.cb.onReorderFinished();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

}
