/*
 * Clears the animation on the popup item view of the menu held by the given MenuHolder.
 */
package com.elrilia.nextlauncher.popupmenu;

class ClearMenuItemAnimTask implements Runnable {
	final MenuHolder owner;

	ClearMenuItemAnimTask(MenuHolder holder) {
		this.owner = holder;
	}

	@Override
	public void run() {
		this.owner.menu.popupItemView.clearAnimation();
	}
}
