/*
 * Counts in the manager's pendingCount each item whose gather animation ends. The anchor doesn't
 * fly, so once the count equals the item count minus one, the manager lays out the gathered stack.
 */
package com.elrilia.nextlauncher.multiselect;

import com.go.gl.animation.Animation;

/**
 * Counts the gather animations that have ended; when every item but the anchor has reached the
 * stack, the gather view is built.
 */
class GatherEndListener implements Animation.AnimationListener {

	private final GatherCallback owner;

	GatherEndListener(GatherCallback owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		MultiSelectManager manager = owner.owner;
		manager.pendingCount++;
		// With 4 selected items, prepareLayout runs at the third end; because the test is exact,
		// later ends don't call it again unless the count is reset.
		if (manager.pendingCount == manager.items.size() - 1) {
			manager.prepareLayout();
		}
	}
}
