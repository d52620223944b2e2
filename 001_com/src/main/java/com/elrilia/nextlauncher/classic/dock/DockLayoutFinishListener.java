/*
 * On each finished layout it clears the animation of every direct child of a view group, then
 * resets the dock's animating flag.
 */
package com.elrilia.nextlauncher.classic.dock;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

/**
 * When the dock line has been laid out again, its items stand at their new places: the slides
 * that held them there are cleared and the dock stops animating.
 */
class DockLayoutFinishListener implements GLView.GLLayoutListener {
	final Dock dock;

	DockLayoutFinishListener(Dock dock) {
		this.dock = dock;
	}

	@Override
	public void onLayoutFinished(GLView view) {
		// A view that is not a group has no children to clear, but the flag is still reset below.
		if (view instanceof GLViewGroup) {
			GLViewGroup group = (GLViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				group.getChildAt(i).clearAnimation();
			}
		}
		dock.animating = false;
	}
}
