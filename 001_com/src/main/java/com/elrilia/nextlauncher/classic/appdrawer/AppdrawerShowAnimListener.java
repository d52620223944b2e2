/*
 * Holds the drawer's animating flag during the show animation, and when it ends clears drawer
 * flags, reports the state change and unlocks the grid.
 */
package com.elrilia.nextlauncher.classic.appdrawer;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class AppdrawerShowAnimListener extends AnimationListenerAdapter {
	AppdrawerShowAnimListener(Appdrawer2D parent) {
		appdrawer = parent;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		appdrawer.setAnimating(true);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		appdrawer.setAnimating(false);
		appdrawer.setDataRefreshing(false);
		// Passes the same arguments as the hide listener does at its end.
		appdrawer.homeListener.onStateChanged(1, false, false);

		appdrawer.gridView.setInteractive(true);
		appdrawer.gridView.setLayoutFrozen(false);
		appdrawer.gridView.updateVisibility(true, false);
	}

	private final Appdrawer2D appdrawer;
}
