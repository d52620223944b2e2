/*
 * Posted by MenuItemClickAnimListener. It cleans up the first child and the popup item view, then
 * hides and empties both the menu and its container.
 */
package com.elrilia.nextlauncher.popupmenu;

import android.view.View;

class MenuHideTask implements Runnable {
	final MenuItemClickAnimListener owner;

	MenuHideTask(MenuItemClickAnimListener listener) {
		this.owner = listener;
	}

	@Override
	public void run() {
		// This runs while the child still exists; removeAllViewsInLayout below takes it out of the
		// menu.
		owner.menu.getChildAt(0).cleanup();
		owner.menu.setVisibility(View.GONE);
		owner.menu.removeAllViewsInLayout();
		owner.menu.popupItemView.cleanup();
		owner.menu.container.setVisibility(View.GONE);
		owner.menu.container.removeAllViewsInLayout();
	}
}
