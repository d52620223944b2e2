/*
 * onEnd runs on every advance that leaves time past duration.
 */
package com.elrilia.model2;

public abstract interface PlaybackListener {
	public abstract void onEnd();
}
