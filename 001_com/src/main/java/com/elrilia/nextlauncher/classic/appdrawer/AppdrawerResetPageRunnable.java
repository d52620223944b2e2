/*
 * Deferred step that calls the drawer's setCurrentPage with the fixed value 2 when run.
 */
package com.elrilia.nextlauncher.classic.appdrawer;

class AppdrawerResetPageRunnable implements Runnable {
	AppdrawerResetPageRunnable(Appdrawer2D appdrawer) {
		this.appdrawer = appdrawer;
	}

	@Override
	public void run() {
		appdrawer.setCurrentPage(2);
	}

	final Appdrawer2D appdrawer;
}
