/*
 * Mutable record of one drag: the source and target views, the touch offset, a listener, and flags
 * for start, cancel and drop, for whether a drop is accepted, and for restoring on failure.
 */
package com.elrilia.nextlauncher.drag;

import com.go.gl.view.GLView;

public class DragInfo {
    public boolean dragStarted = false;

	public int offsetX, offsetY;

	public boolean cancelled;

	public boolean acceptsDrop = true;
	public boolean canMove = true;

	public boolean deleteEnabled = false;

	public GLView sourceView;

	public DragTarget dragController;

	public boolean dropped = false;

	public boolean restoreOnFail = false;
	
	public DropListener listener;
	
	public GLView targetView;
}
