/*
 * Deferred step that makes the grid visible, and the button container too unless the dock is
 * hidden, before calling the two-argument show with both arguments false.
 */
package com.elrilia.nextlauncher.classic.appdrawer;

import android.view.View;

class AppdrawerShowRunnable implements Runnable {
	AppdrawerShowRunnable(Appdrawer2D parent) {
		appdrawer = parent;
	}

	@Override
	public void run() {
		appdrawer.gridView.setVisibility(View.VISIBLE);
		if (!appdrawer.dockHidden) {
			appdrawer.buttonContainer.setVisibility(View.VISIBLE);
		}
		appdrawer.show(false, false);
	}

	private final Appdrawer2D appdrawer;
}
