/*
 * Stops the owning recorder on any MediaRecorder error, whatever the what and extra codes are.
 */
package com.elrilia.nextlauncher.workspace.world;

import android.media.MediaRecorder;

class RecorderErrorListener implements MediaRecorder.OnErrorListener {

	final MicLevelRecorder owner;

	RecorderErrorListener(MicLevelRecorder owner) {
		this.owner = owner;
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		owner.stop();
	}
}
