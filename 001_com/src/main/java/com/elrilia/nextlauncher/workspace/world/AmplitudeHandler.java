/*
 * Polls the owning MicLevelRecorder's microphone level on each MSG_POLL message and reschedules
 * itself while the owner stays active.
 */
package com.elrilia.nextlauncher.workspace.world;

import android.os.Handler;
import android.os.Message;

class AmplitudeHandler extends Handler {

	final MicLevelRecorder owner;

	AmplitudeHandler(MicLevelRecorder owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MicLevelRecorder.MSG_POLL && owner.recorder != null && owner.recording) {
			// The raw amplitude of 0–32767 is scaled by GAIN, so 16384 gives 2.5. Arming needs a
			// raw value above about 9830 and notifying needs one above about 13107.
			float amp = owner.recorder.getMaxAmplitude() * MicLevelRecorder.GAIN / 32768;
			// The first loud poll only arms the recorder. Notifications start from a later poll.
			if (owner.state == MicLevelRecorder.STATE_IDLE && amp > 1.5f) {
				owner.state = MicLevelRecorder.STATE_ARMED;
			} else if (owner.state == MicLevelRecorder.STATE_ARMED && amp > 2f) {
				if (owner.listener != null) {
					owner.listener.onAmplitude(amp);
				}
			}

			if (owner.active) {
				sendEmptyMessageDelayed(MicLevelRecorder.MSG_POLL, MicLevelRecorder.POLL_DELAY_MS);
			}
		}
	}
}
