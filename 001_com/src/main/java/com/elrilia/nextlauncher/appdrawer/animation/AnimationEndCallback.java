/*
 * Single-method callback that DrawerPositionAnimator runs when its last view animation ends.
 */
package com.elrilia.nextlauncher.appdrawer.animation;

public abstract interface AnimationEndCallback {
	public abstract void onFinished();
}
