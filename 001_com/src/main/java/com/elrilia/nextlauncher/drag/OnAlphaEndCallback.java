/*
 * Called once when a drag view's scale animation finishes.
 */
package com.elrilia.nextlauncher.drag;

public interface OnAlphaEndCallback {
	void onComplete();
}
