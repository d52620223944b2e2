/*
 * Serves as both the drop animation's listener and the Runnable it posts. On end it posts itself;
 * run then clears the owner's drop-animating flag before finishing the drag. Start and repeat are
 * ignored.
 */
package com.elrilia.nextlauncher.drag;

import com.go.gl.animation.Animation;
import com.go.gl.view.GLContentView;

/**
 * Finishes the drag once the drop animation of the drag view has ended. The finish is posted,
 * because the end is reported while the drag view is being drawn.
 */
class DropAnimationListener implements Animation.AnimationListener, Runnable {

	final DragController owner;

	DropAnimationListener(DragController owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The work is done later in run, not inside this callback.
		GLContentView.postStatic(this);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void run() {
		// The flag is cleared before finishDrag, the same order DragRestoreCallback uses.
		owner.setDropAnimating(false);
		owner.finishDrag();
	}
}
