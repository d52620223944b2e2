/*
 * Runnable that finishes the drop on the listener's workspace for its drag source, passing false.
 */
package com.elrilia.nextlauncher.workspace;

class DropCompleteTask implements Runnable {
	final DragAnimationListener listener;

	DropCompleteTask(DragAnimationListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.workspace.finishDrop(listener.dragSource, false);
	}
}
