/*
 * When run, starts the stored intent as an activity using the popup menu view's context.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import android.content.Intent;

class StartActivityRunnable implements Runnable {
	final Intent intent;

	final Appdrawer2DPopupMenuView menuView;

	StartActivityRunnable(Appdrawer2DPopupMenuView menuView, Intent intent) {
		this.menuView = menuView;
		this.intent = intent;
	}

	public void run() {
		this.menuView.mContext.startActivity(this.intent);
	}
}
