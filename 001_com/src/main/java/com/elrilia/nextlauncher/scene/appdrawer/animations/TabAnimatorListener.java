/*
 * Callback that TabAnimator invokes once per run when it ends, passing its forward flag.
 */
package com.elrilia.nextlauncher.scene.appdrawer.animations;

public interface TabAnimatorListener {
	public void onStateChanged(boolean forward);
}
