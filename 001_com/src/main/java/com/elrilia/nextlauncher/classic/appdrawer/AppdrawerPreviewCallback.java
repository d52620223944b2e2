/*
 * Animation-finished callback that forwards to the shared preview handler singleton, passing the
 * drawer, its dock-hidden flag and its button container.
 */
package com.elrilia.nextlauncher.classic.appdrawer;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;
import com.elrilia.nextlauncher.classic.appdrawer.preview.AppdrawerPreviewHandler;

class AppdrawerPreviewCallback implements AnimationCallback {
	AppdrawerPreviewCallback(Appdrawer2D appdrawer) {
		this.appdrawer = appdrawer;
	}

	@Override
	public void onAnimationFinished(GLView target) {
		AppdrawerPreviewHandler.getInstance().onPreviewAnimationFinished(appdrawer, appdrawer.dockHidden, appdrawer.buttonContainer);
	}

	final Appdrawer2D appdrawer;
}
