/*
 * Lifecycle phases of the select-app scene's slide and fade animations.
 */
package com.elrilia.nextlauncher.scene.appdrawer.folderselect;

enum AnimationState {
	none,
	entering,
	closing,
	home_hiding,
	waitting
}
