/*
 * Reacts to the end of the popup menu view's folder-closing translate animation: it writes a debug
 * log entry and then hands control back to the view by calling onCloseFolderTranslateEnd with
 * false.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;

class CloseFolderTranslateListener extends AnimationListenerAdapter {
	final Appdrawer2DPopupMenuView menuView;

	CloseFolderTranslateListener(Appdrawer2DPopupMenuView arg1) {
		this.menuView = arg1;
	}

	public void onAnimationEnd(Animation arg2) {
		AppDrawerLog.debug(this.menuView.getClass(), "startCloseFolderTranslate",
				"(onAnimationEnd)");
		this.menuView.onCloseFolderTranslateEnd(false);
	}
}
