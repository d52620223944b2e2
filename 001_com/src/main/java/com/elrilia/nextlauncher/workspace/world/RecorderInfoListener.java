/*
 * Stops the owning recorder on every MediaRecorder info event, whatever its what and extra codes
 * are.
 */
package com.elrilia.nextlauncher.workspace.world;

import android.media.MediaRecorder;

class RecorderInfoListener implements MediaRecorder.OnInfoListener {

	final MicLevelRecorder owner;

	RecorderInfoListener(MicLevelRecorder owner) {
		this.owner = owner;
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		owner.stop();
	}
}
