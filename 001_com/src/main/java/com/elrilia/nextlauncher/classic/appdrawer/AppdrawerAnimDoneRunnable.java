/*
 * Handles the end of a preview translate animation, matched by reference against the drawer's
 * animation fields. Each hide animation sets its own drawer flag, and the drawer's exit-end
 * handler runs once the flags form one of two complete combinations.
 */
package com.elrilia.nextlauncher.classic.appdrawer;

import com.go.gl.animation.Animation;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;

class AppdrawerAnimDoneRunnable implements Runnable {
	AppdrawerAnimDoneRunnable(Appdrawer2D appdrawer, Animation animation) {
		this.appdrawer = appdrawer;
		this.animation = animation;
	}

	@Override
	public void run() {
		// Returns early so the show animation never touches the exit flags.
		if (animation == appdrawer.showTranslateAnim) {
			AppDrawerLog.debug(appdrawer.getClass(), "onAnimationEnd", "mPreviewEnterAnimation end.");
			appdrawer.preView.setPreviewState(1);
			return;
		}

		if (animation == appdrawer.hideTranslateAnimFrom) {
			appdrawer.pendingFlag = true;
		}

		if (animation == appdrawer.hideTranslateAnim) {
			appdrawer.enterAnimDone = true;
		}

		if (animation == appdrawer.hideTranslateAnimOut) {
			appdrawer.enterFinishedFlag = true;
		}

		// Finish once every exit animation that was started has ended
		if ((appdrawer.enterFinishedFlag && appdrawer.enterAnimDone && appdrawer.exitFinishedFlag)
				|| (appdrawer.enterFinishedFlag && appdrawer.pendingFlag)) {
			appdrawer.onAllExitPreViewAniEnd();
		}
	}

	final Appdrawer2D appdrawer;
	final Animation animation;
}
