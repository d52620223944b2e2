/*
 * Lid phases: opening and closing in motion, opened and closed at rest.
 */
package com.elrilia.nextlauncher.deletezone;

public enum LidState {
	opening, 
	opened, 
	closing, 
	closed
}
