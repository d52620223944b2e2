/*
 * Deferred step that turns the drawer's grid back on by calling setGridEnabled(true) when run.
 */
package com.elrilia.nextlauncher.classic.appdrawer;

class AppdrawerEnableRunnable implements Runnable {
	AppdrawerEnableRunnable(Appdrawer2D appdrawer) {
		this.appdrawer = appdrawer;
	}

	@Override
	public void run() {
		appdrawer.gridView.setGridEnabled(true);
	}

	final Appdrawer2D appdrawer;
}
