/*
 * Phases of the folder-select animator; none means no animation runs.
 */
package com.elrilia.nextlauncher.scene.dock.folderanim;

enum AnimationState {
	none, entering, closing, home_hiding
}
