/*
 * A runnable that starts a loading view's fade-out; scheduleFadeOut posts it to the view.
 */
package com.elrilia.nextlauncher.progressbar;

class FadeOutTask implements Runnable {

	final LoadingView view;

	FadeOutTask(LoadingView loadingView) {
		this.view = loadingView;
	}

	@Override
	public void run() {
		view.startFadeOut();
	}

}
