/*
 * Declares callbacks for a cancelled operation and for a change between two integer positions.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

public abstract interface GridCallback {
	public abstract void onCancel();

	public abstract void onPositionChanged(int arg1, int arg2);
}
