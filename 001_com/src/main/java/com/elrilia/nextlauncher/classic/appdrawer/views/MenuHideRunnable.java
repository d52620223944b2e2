/*
 * Resets the menu's hide animation, then releases the menu's background.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

class MenuHideRunnable implements Runnable {
	final Appdrawer2DMenuContainer menu;

	MenuHideRunnable(Appdrawer2DMenuContainer menu) {
		this.menu = menu;
	}

	@Override
	public void run() {
		menu.getHideAnimation().reset();
		menu.releaseBackground();
	}
}
