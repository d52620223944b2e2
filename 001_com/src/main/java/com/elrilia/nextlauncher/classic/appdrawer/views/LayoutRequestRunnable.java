package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.view.GLView;

class LayoutRequestRunnable implements Runnable {
	final ViewCallback callback;
	final GLView target;

	final NewAppEffectView view;

	LayoutRequestRunnable(NewAppEffectView arg1, ViewCallback arg2, GLView arg3) {
		this.view = arg1;
		this.callback = arg2;
		this.target = arg3;
	}

	/**
	 * The callback runs before the layout request, so its changes fall into that layout.
	 */
	public void run() {
		this.callback.onViewReady(this.target);
		this.target.requestLayout();
	}
}
