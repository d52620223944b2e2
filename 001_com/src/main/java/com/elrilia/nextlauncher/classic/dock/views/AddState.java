/*
 * Declaration order gives ordinals 0 to 3, with none first.
 */
package com.elrilia.nextlauncher.classic.dock.views;

/**
 * Which page of the add layer is animating in; none while nothing is.
 */
enum AddState {
	none,
	entering_add_element,
	entering_add_app,
	entering_nextshortcut
}
