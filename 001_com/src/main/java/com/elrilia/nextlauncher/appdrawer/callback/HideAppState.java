/*
 * Two states that track whether the hide-app panel's show animation is running.
 */
package com.elrilia.nextlauncher.appdrawer.callback;

enum HideAppState {
	/**
	 * slide sets entering when showing, and the end listener resets it to none.
	 */
	none, entering;
}
