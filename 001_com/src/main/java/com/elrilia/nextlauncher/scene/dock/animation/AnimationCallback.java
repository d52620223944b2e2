/*
 * Receives a change value and whether the animation has stopped.
 */
package com.elrilia.nextlauncher.scene.dock.animation;

public interface AnimationCallback {

	void onChanged(Object change, boolean stop);
}
