/*
 * Holds static helpers for gesture actions; handleCaptureAction only marks the DIY gesture manager
 * stopped and returns.
 */
package com.elrilia.nextlauncher.diygesture.action;

import com.elrilia.nextlauncher.diygesture.logic.DiyGestureManager;

/**
 * Launcher actions a DIY gesture runs from the gesture screen.
 */
public class GestureActionHelper {

	/**
	 * Screen capture (action 15) runs once the gesture screen has closed; the gesture manager is
	 * marked stopped first so the closing screen starts no other gesture.
	 */
	public static void handleCaptureAction() {
		DiyGestureManager.markStopped();
	}
}
