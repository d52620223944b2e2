package com.elrilia.nextlauncher.classic.appdrawer.views;

import android.os.Message;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

/**
 * When the animation ends, it sends message 1600 through the grid's handler.
 */
class HandlerMessageListener implements AnimationCallback {
	final Appdrawer2DGridView grid;

	HandlerMessageListener(Appdrawer2DGridView grid) {
		this.grid = grid;
	}

	@Override
	public void onAnimationFinished(GLView view) {
		// 1600: move to the page of the drag source and place the gather view there
		Message msg = grid.handler.obtainMessage(1600);
		// The work runs later in GridMessageHandler, not inside this callback.
		grid.handler.sendMessage(msg);
	}
}
