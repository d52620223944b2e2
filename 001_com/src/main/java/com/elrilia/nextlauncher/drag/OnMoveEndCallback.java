/*
 * Called once when a drag view's move animation completes.
 */
package com.elrilia.nextlauncher.drag;

public interface OnMoveEndCallback {
	void onComplete();
}
