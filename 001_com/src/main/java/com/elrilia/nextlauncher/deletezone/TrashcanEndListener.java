/*
 * Settles the trashcan state when a flip animation ends: a flipped cycle makes the zone invisible,
 * sends two messages and marks it hidded, otherwise it becomes entered.
 */
package com.elrilia.nextlauncher.deletezone;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.elrilia.framework.LauncherApplication;
import com.go.gl.view.GLView;

class TrashcanEndListener extends AnimationListenerAdapter {

	final DeleteZone zone;
	
	TrashcanEndListener(DeleteZone zone) {
		this.zone = zone;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// ReverseAnimRunnable sets this flag before it reverses the show animation.
		if (zone.hideFinished) {
			zone.handleDuplayShortcut();
		}
		if (animation.isCycleFlip()) {
			zone.setVisibility(GLView.INVISIBLE);
			LauncherApplication.sendMessage(1, this,
					1119, 0, new Object[] { null });
			LauncherApplication.sendMessage(-1, this,
					205, 0,
					new Object[] { false });
			zone.state = TrashcanState.hidded;
		} else {
			zone.state = TrashcanState.entered;
		}
		// The cm trashcan mirrors the new state only in cm mode.
		if (zone.useCmMode) {
			zone.cmTrashcan.setState(zone.state);
		}
	}
}
