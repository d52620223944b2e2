/*
 * Each slide that ends takes one from dock.animCount, and the count reaching zero triggers the
 * relayout.
 */
package com.elrilia.nextlauncher.classic.dock;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

/**
 * Counts down the slides of the dock's items; when the last one ends the items are laid out
 * again at their new indexes.
 */
class DockReorderListener extends AnimationListenerAdapter {
	final Dock dock;

	DockReorderListener(Dock dock) {
		this.dock = dock;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		dock.animCount--;
		// A count of 1 drops to 0 and relays; a count already at or below zero also relays.
		if (dock.animCount <= 0) {
			dock.relayoutItems();
		}
	}
}
