/*
 * When the sample folder's exit animation ends, sends empty message 1 to the preview's handler, so
 * the rest of the work runs in that handler rather than in this callback.
 */
package com.elrilia.nextlauncher.effects;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

/**
 * The sample folder has shrunk away: it is detached and the listener told, through the handler.
 */
class FolderExitAnimationListener extends AnimationListenerAdapter {
	final FolderOpenEffectPreview preview;

	FolderExitAnimationListener(FolderOpenEffectPreview preview) {
		this.preview = preview;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Message code 1 must match what the preview's handler expects.
		preview.handler.sendEmptyMessage(1);
	}
}
