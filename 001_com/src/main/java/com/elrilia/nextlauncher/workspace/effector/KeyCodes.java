/*
 * Two fixed key-code sets. The selection set is the navigation set without 36. Any other code,
 * including negative ones, returns false.
 */
package com.elrilia.nextlauncher.workspace.effector;

public abstract class KeyCodes {

	public static final boolean isNavigationKey(int keyCode) {
		switch (keyCode) {
		case 36:
		case 37:
		case 40:
		case 41:
		case 42:
		case 43:
		case 46:
			return true;

		default:
			break;
		}

		return false;
	}

	public static final boolean isSelectionKey(int keyCode) {
		switch (keyCode) {
		case 37:
		case 40:
		case 41:
		case 42:
		case 43:
		case 46:
			return true;

		default:
			break;
		}

		return false;
	}
}
