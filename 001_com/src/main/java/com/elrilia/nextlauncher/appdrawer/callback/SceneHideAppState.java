package com.elrilia.nextlauncher.appdrawer.callback;

/**
 * Enum representing possible states of the scene hide app controller.
 */
enum SceneHideAppState {
	/** No animation in progress. */
	none,
	/** The view is entering. */
	entering,
	/** The view is closing. */
	closing;
}
