/*
 * Finishes a menu item click after its animation. It logs the item's tag, sets the menu
 * container's visibility to 8, resets menu state, then clears and reports the item's animation.
 * Turning off the controller's animating flag comes last.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;

class PopupMenuHideRunnable implements Runnable {
	final PopupMenuAnimationListener owner;

	PopupMenuHideRunnable(PopupMenuAnimationListener arg1) {
		this.owner = arg1;
	}

	public void run() {
		AppDrawerLog
				.debug(this.owner.menuView.getClass(), "onClick",
						"(onAnimationEnd) index="
								+ (Integer) this.owner.menuItemView.getTag());
		this.owner.menuView.menuContainer.setVisibility(8);
		this.owner.menuView.resetMenuState();
		this.owner.menuItemView.clearAnimation();
		this.owner.menuView.onMenuItemAnimationEnd(this.owner.menuItemView);
		this.owner.menuView.controller.setAnimating(false);
	}
}
