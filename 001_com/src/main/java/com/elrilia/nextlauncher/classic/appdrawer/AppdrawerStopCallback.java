/*
 * Animation-finished callback that stops any scrolling in the drawer's grid, so the grid is still
 * once the animation ends.
 */
package com.elrilia.nextlauncher.classic.appdrawer;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

class AppdrawerStopCallback implements AnimationCallback {
	AppdrawerStopCallback(Appdrawer2D appdrawer) {
		this.appdrawer = appdrawer;
	}

	@Override
	public void onAnimationFinished(GLView target) {
		appdrawer.gridView.stopScrolling();
	}

	final Appdrawer2D appdrawer;
}
