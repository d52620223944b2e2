/*
 * Single-method callback; implementers put their deferred workspace work in runPending.
 */
package com.elrilia.nextlauncher.preview;

/**
 * Work the workspace leaves to run once the preview has finished its own animation.
 */
public interface PendingCallback {
	void runPending();
}
