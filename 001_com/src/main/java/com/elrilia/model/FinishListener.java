/*
 * Callback that Ms3dModel's onEnd calls when playback finishes.
 */
package com.elrilia.model;

public interface FinishListener {
	void onEnd();
}
