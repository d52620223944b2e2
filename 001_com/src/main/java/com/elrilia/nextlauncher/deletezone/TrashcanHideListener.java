/*
 * Settles the trashcan state like TrashcanEndListener, but also clears the zone's animation when
 * hiding, and never checks hideFinished or updates the cm trashcan.
 */
package com.elrilia.nextlauncher.deletezone;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.elrilia.framework.LauncherApplication;
import com.go.gl.view.GLView;

class TrashcanHideListener extends AnimationListenerAdapter {

	final DeleteZone zone;
	
	TrashcanHideListener(DeleteZone zone) {
		this.zone = zone;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// A flipped cycle ends invisible and hidded; any other end leaves the state entered.
		if (animation.isCycleFlip()) {
			zone.setVisibility(GLView.INVISIBLE);
			zone.clearAnimation();
			LauncherApplication.sendMessage(1, this,
					1119, 0, new Object[] { null });
			LauncherApplication.sendMessage(-1, this,
					205, 0,
					new Object[] { false });
			zone.state = TrashcanState.hidded;
		} else {
			zone.state = TrashcanState.entered;
		}
	}


}
