/*
 * Tears the popup down after an item click: the first child and popup item view are cleaned up,
 * and the menu and its container are hidden and emptied.
 */
package com.elrilia.nextlauncher.popupmenu;

import android.view.View;

class MenuCleanupTask implements Runnable {
	final ItemClickAnimListener owner;

	MenuCleanupTask(ItemClickAnimListener listener) {
		this.owner = listener;
	}

	@Override
	public void run() {
		// The first child is cleaned up before removeAllViewsInLayout, because after that call
		// getChildAt(0) has no child left to return.
		owner.menu.getChildAt(0).cleanup();
		owner.menu.setVisibility(View.GONE);
		owner.menu.removeAllViewsInLayout();
		owner.menu.popupItemView.cleanup();
		owner.menu.container.setVisibility(View.GONE);
		owner.menu.container.removeAllViewsInLayout();
	}
}
