package com.elrilia.nextlauncher.iconedit;

/**
 * Callback that receives a new x and y position when one changes.
 */
public interface PositionListener {
	public void onPositionChanged(int x, int y);
}
