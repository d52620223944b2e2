/*
 * Single-method callback that the drawer's indicator animations call once hiding ends.
 */
package com.elrilia.nextlauncher.scene.appdrawer.animations;

/**
 * Told when an indicator's hide animation has ended; fromAutoHide is set when it hid by itself.
 */
public interface AnimationEndCallback {
	void onIndicatorHidden(boolean fromAutoHide);
}
