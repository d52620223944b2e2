/*
 * Posted step that calls hide on the menu container, reached through the listener that posted it.
 */
package com.elrilia.nextlauncher.classic.appdrawer;

class AppdrawerHideRunnable implements Runnable {
	AppdrawerHideRunnable(AppdrawerHideAnimListener parent) {
		parentListener = parent;
	}

	@Override
	public void run() {
		parentListener.appdrawer.menuContainer.hide();
	}

	final AppdrawerHideAnimListener parentListener;
}
