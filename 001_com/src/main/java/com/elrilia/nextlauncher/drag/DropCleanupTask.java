/*
 * A Runnable that cleans up and dismisses the owner's current drag view and then clears the
 * owner's reference to it.
 */
package com.elrilia.nextlauncher.drag;

/**
 * Releases the drag view of a finished drag, posted on the source view's queue.
 */
class DropCleanupTask implements Runnable {

	final DragController owner;

	DropCleanupTask(DragController owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		DragView dragView = owner.dragView;
		if (dragView != null) {
			dragView.cleanup();
			dragView.dismiss();
			// Clearing the reference makes a second run do nothing.
			owner.dragView = null;
		}
	}
}
