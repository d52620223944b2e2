package com.elrilia.nextlauncher.iconedit;

/**
 * Touch states: idle, dragging, resetting, or a click.
 */
public enum TouchAction {
	none,
	draging, 
	reset,
	click
}
